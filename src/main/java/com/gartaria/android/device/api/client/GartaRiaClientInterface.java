package com.gartaria.android.device.api.client;

import com.gartaria.android.device.api.client.exceptions.DeviceClientException;
import com.gartaria.android.device.api.client.request.Command;
import com.gartaria.android.device.api.client.response.Response;
import com.gartaria.android.device.api.protocol.ComProtocol;
import com.gartaria.android.device.api.protocol.ConnectionState;

/**
 * Contract for a device client bound to one ComProtocol. The Command overload returns a typed
 * Response, while the byte[] overload exchanges request and reply bytes as they are.
 */
public interface GartaRiaClientInterface {
    /**
     * Connect to the device with this comProtocol
     */
    void connect() throws Exception;
    void disconnect() throws Exception;

    boolean isConnected();

    ConnectionState getConnectionState();

    /**
     * Send a Command to the connected device
     */
    public <T> Response<T> send(final Command command) throws DeviceClientException;

    /**
     * Send raw message
     * @param msgRequest request bytes
     * @return response bytes
     */
    public byte[] send(byte[] msgRequest) throws Exception;

    void enableEncryption(boolean on) throws DeviceClientException;

    void setEncryptionAlgo(EncryptionAlgo algo) ;

    EncryptionAlgo getEncryptionAlgo() ;

    ComProtocol getComProtocol();
}
