package com.gartaria.android.device.util;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs calls in the background.
 */
public class OAsync {

    /**
     * Starts the call at once on a background thread. The returned stream replays what it emits,
     * then its result unless that is null, then completes; a failure ends it with onError.
     */
    public static <T> Observable<T> runAsyncCall(CallableWithEmitter<T> callable) {
        ConnectableObservable<T> observable = Observable.<T>create(emitter -> {
            try {
                T result = callable.call(emitter);
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io()).replay();
        observable.connect();
        return observable;
    }
}
