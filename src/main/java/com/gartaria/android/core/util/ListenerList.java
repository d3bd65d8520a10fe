package com.gartaria.android.core.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners kept in insertion order. A listener may add or remove listeners while it is being
 * notified: notifyListeners walks a snapshot.
 */
public class ListenerList<T> {

    /**
     * Calls one listener.
     */
    public interface CallAdapter<T> {
        void adapt(T listener);
    }

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public boolean remove(T listener) {
        return listeners.remove(listener);
    }

    public boolean contains(T listener) {
        return listeners.contains(listener);
    }

    public void notifyListeners(CallAdapter<T> callAdapter) {
        for (T listener : listeners) {
            callAdapter.adapt(listener);
        }
    }
}
