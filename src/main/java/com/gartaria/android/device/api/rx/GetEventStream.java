/*
 * Gives an observable stream of typed Event objects with payloads.
 */
package com.gartaria.android.device.api.rx;

import io.reactivex.Observable;

public interface GetEventStream {
    Observable<Event<Object, Object>> getEventStreams();
}
