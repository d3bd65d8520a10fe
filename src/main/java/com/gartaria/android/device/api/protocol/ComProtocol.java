package com.gartaria.android.device.api.protocol;

/**
 * A link to a Tap: send() writes one request frame and returns the response frame.
 */
public interface ComProtocol {
    void connect() throws Exception;

    void disconnect() throws Exception;

    byte[] send(byte[] data) throws Exception;

    /**
     * Writes a frame without waiting for an answer.
     */
    void write(byte[] data) throws Exception;

    ConnectionState getConnectionStatus();

    HostProtocol getType();

    void addOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener);

    boolean removeOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener);

    void addOnErrorListener(OnErrorListener listener);

    boolean removeOnErrorListener(OnErrorListener listener);

    interface OnConnectionStatusChangeListener {
        void onConnectionStatusChange(ConnectionState newState, ConnectionState oldState);
    }

    interface OnErrorListener {
        void onError(Throwable throwable);
    }
}
