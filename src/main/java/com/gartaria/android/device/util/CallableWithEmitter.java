package com.gartaria.android.device.util;

import io.reactivex.Emitter;

/**
 * A call that may emit items as it goes and returns a last one, or null for none.
 */
public interface CallableWithEmitter<T> {
    T call(Emitter<T> emitter) throws Throwable;
}
