/*
 * Keeps the connection bookkeeping that transports share: the current ConnectionState, two
 * listener lists and a reactive stream of state changes. connect sets CONNECTING and runs
 * doConnect. It then ends CONNECTED, or on failure falls back to DISCONNECTED, reports the error
 * and rethrows it. disconnect ends DISCONNECTED even when doDisconnect throws. Every state change
 * goes through setConnectionStatus, which notifies status listeners first and then emits on the
 * event stream.
 */
package com.gartaria.android.device.api.protocol;

import android.util.Log;

import com.gartaria.android.core.util.ListenerList;
import com.gartaria.android.device.api.rx.Event;
import com.gartaria.android.device.api.rx.GetEventStream;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Status, listeners and event stream of a transport. Subclasses open and close the link in
 * doConnect and doDisconnect, and call connectionLost when the link drops by itself.
 */
public abstract class AbstractComProtocol implements ComProtocol, GetEventStream {
    private static final String TAG = "AbstractComProtocol";

    private final ListenerList<OnConnectionStatusChangeListener> statusListeners = new ListenerList<>();
    private final ListenerList<OnErrorListener> errorListeners = new ListenerList<>();
    private final PublishSubject<Event<Object, Object>> events = PublishSubject.create();
    /**
     * volatile makes a state written on one thread visible to readers on other threads.
     */
    private volatile ConnectionState connectionStatus = ConnectionState.DISCONNECTED;
    /**
     * Set only by connectionLost and cleared at the start of each connect and disconnect, so it
     * describes the most recent disconnection.
     */
    private volatile boolean unwantedDisconnection;

    protected abstract void doConnect() throws Exception;

    protected abstract void doDisconnect() throws Exception;

    @Override
    public void connect() throws Exception {
        // Cleared before connecting so that a drop from an earlier session does not carry over.
        unwantedDisconnection = false;
        // Listeners see CONNECTING before doConnect runs. If the state is already CONNECTING,
        // nobody is notified again.
        setConnectionStatus(ConnectionState.CONNECTING);
        try {
            doConnect();
        } catch (Exception e) {
            // The state returns to DISCONNECTED before the error listeners run. The exception then
            // reaches the caller unchanged.
            setConnectionStatus(ConnectionState.DISCONNECTED);
            notifyError(e);
            throw e;
        }
        // Reached only when doConnect returned normally.
        setConnectionStatus(ConnectionState.CONNECTED);
    }

    @Override
    public void disconnect() throws Exception {
        // A requested disconnect is never counted as unwanted, even if connectionLost set the flag
        // earlier.
        unwantedDisconnection = false;
        try {
            doDisconnect();
        } finally {
            // In finally, so the state becomes DISCONNECTED even when doDisconnect throws. Unlike
            // connect, no error listener is told of that failure.
            setConnectionStatus(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Called by a subclass when the link drops without disconnect().
     */
    protected void connectionLost(Throwable cause) {
        // Drops reported after a disconnect or a failed connect are ignored, so listeners are not
        // told twice and a closed link is not flagged.
        if (connectionStatus == ConnectionState.DISCONNECTED) {
            return;
        }
        Log.w(TAG, "Connection lost: " + cause);
        // Set before the state change, so status listeners already read isUnwantedDisconnection()
        // as true when they are notified.
        unwantedDisconnection = true;
        setConnectionStatus(ConnectionState.DISCONNECTED);
        notifyError(cause);
    }

    /**
     * True when the last disconnection happened without disconnect().
     */
    public boolean isUnwantedDisconnection() {
        return unwantedDisconnection;
    }

    @Override
    public ConnectionState getConnectionStatus() {
        return connectionStatus;
    }

    protected void setConnectionStatus(ConnectionState newState) {
        final ConnectionState oldState = connectionStatus;
        // Repeated states are dropped, so neither listeners nor the stream see a change from a
        // state to itself.
        if (oldState == newState) {
            return;
        }
        connectionStatus = newState;
        // Listeners run synchronously on the calling thread in the order they were added. Each
        // receives the new state first and the old state second.
        statusListeners.notifyListeners(listener -> listener.onConnectionStatusChange(newState, oldState));
        // A PublishSubject replays nothing, so a subscriber gets only the changes made after it
        // subscribed.
        events.onNext(new Event<>(newState, this));
    }

    protected void notifyError(Throwable throwable) {
        errorListeners.notifyListeners(listener -> listener.onError(throwable));
    }

    /**
     * Each status change, as an Event whose type is the new ConnectionState and whose payload is
     * this protocol.
     */
    @Override
    public Observable<Event<Object, Object>> getEventStreams() {
        return events;
    }

    @Override
    public void addOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public boolean removeOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        return statusListeners.remove(listener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public boolean removeOnErrorListener(OnErrorListener listener) {
        return errorListeners.remove(listener);
    }
}
