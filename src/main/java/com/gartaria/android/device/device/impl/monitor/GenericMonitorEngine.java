/*
 * Polls a Callable on a fixed interval and publishes the results through BehaviorSubjects:
 * values() carries data and events() carries errors from pulling. start builds the poll runnable,
 * both subjects and the interval only when each is missing, then subscribes to the interval unless
 * already subscribed. pause disposes only that subscription, so a later start resumes. stop also
 * drops the runnable and interval and completes both subjects, so the next start rebuilds them.
 * Options passed to a later start therefore apply only to the pieces it has to rebuild.
 */
package com.gartaria.android.device.device.impl.monitor;

import com.gartaria.android.device.device.api.monitor.MonitorEngine;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class GenericMonitorEngine<DataType> implements MonitorEngine<DataType> {
    private final Callable<DataType> puller;
    private MonitorEngine.Options defaultOptions;
    private BehaviorSubject<DataType> values;
    private BehaviorSubject<Object> events;
    private DataType prevValue;

    private Runnable runnable;
    private Disposable intervalSubscription;
    private Flowable<Long> interval;

    public GenericMonitorEngine(Callable<DataType> puller) {
        this.puller = puller;
        // Default options are a 1000 ms period with forceChange off.
        this.defaultOptions = new Options(1000L, false);
    }

    public GenericMonitorEngine<DataType> setDefaultOptions(Options defaultOptions) {
        this.defaultOptions = defaultOptions;
        return this;
    }

    @Override
    public Observable<DataType> start() {
        return start(this.defaultOptions);
    }

    @Override
    public Observable<DataType> start(Options options) {
        // The runnable captures the options of the first start after construction or stop; a later
        // start with other options keeps the old ones until stop.
        if(this.runnable == null) {
            this.runnable = () -> {
                try {
                    final DataType value = puller.call();
                    if(!options.isForceChange()) { // without force change, only changed values are emitted
                        // Traced: with prevValue null, a null pull is skipped and any non-null
                        // pull is emitted. With prevValue A, a value equal to A is skipped and a
                        // different one, null included, is emitted; after a null is emitted,
                        // prevValue is null again.
                        if(prevValue != null || value == null) {
                            if(prevValue == null || prevValue.equals(value)) {// Objects are equal
                                return;
                            }
                        }
                    }
                    notifyValueChange(value);
                    // prevValue is not reset by pause or stop, so after a restart an unchanged
                    // value is still skipped.
                    prevValue = value;
                } catch(Throwable e) {
                    // Pull errors go to events instead of values, so the values stream never
                    // errors and polling continues on the next tick.
                    notifyPullingError(e);
                }
            };
        }
        if(this.values == null) {
            this.values = BehaviorSubject.create();
        }
        if(this.events == null) {
            this.events = BehaviorSubject.create();
        }

        if(interval == null) {
            // The period is read only here; the interval survives pause and is cleared only by
            // stop.
            this.interval = Flowable.interval(options.getPeriod(), TimeUnit.MILLISECONDS);
        }

        if(intervalSubscription == null) {
            // The puller runs on the io scheduler. After pause(), start() subscribes again, and
            // the interval restarts its first delay. Ticks run the runnable taken here, so a
            // stop() from another thread during a tick does not leave them a null one.
            final Runnable tickRunnable = this.runnable;
            this.intervalSubscription = interval
                    .subscribeOn(Schedulers.io())
                    .subscribe(tick -> {
                        tickRunnable.run();
                    });
        }
        // Returns the same values subject across pause and resume.
        return this.values();
    }

    @Override
    public void stop() {
        this.pause();
        this.runnable = null;

        if (interval != null) {
            interval = null;
        }
        if (values != null) {
            // Completing ends the current subscribers; values() or start then creates fresh
            // subjects, which old subscribers never see.
            values.onComplete();
            values = null;
        }
        if (events != null) {
            events.onComplete();
            events = null;
        }
    }

    @Override
    public void pause() {
        if (this.intervalSubscription != null) {
            intervalSubscription.dispose();
            intervalSubscription = null;
        }
    }

    @Override
    public Observable<DataType> values() {
        if(values == null) {
            this.values = BehaviorSubject.create();
        }
        return this.values;
    }

    @Override
    public Observable<Object> events() {
        if (this.events == null) {
            this.events = BehaviorSubject.create();
        }
        return this.events;
    }

    private void notifyValueChange(DataType value) {
        // The field is read once, so a stop() that nulls it between the check and onNext cannot
        // cause a NullPointerException; values pulled after stop are dropped.
        final BehaviorSubject<DataType> values = this.values;
        if(values == null) {
            return;
        }
        values.onNext(value);
    }

    private void notifyPullingError(Throwable error) {
        // Same single read as notifyValueChange, so errors pulled after stop are dropped.
        final BehaviorSubject<Object> events = this.events;
        if(events == null) {
            return;
        }
        events.onNext(error);
    }
}
