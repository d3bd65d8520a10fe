/*
 * Hands connect, disconnect and each exchange to an inner SocketProtocol, adding the WIFI type and
 * an SSID that serves only for naming and messages.
 */
package com.gartaria.android.communication.protocol.socket.wifi;

import com.gartaria.android.communication.protocol.socket.SocketProtocol;
import com.gartaria.android.device.api.protocol.AbstractComProtocol;
import com.gartaria.android.device.api.protocol.ConnectionState;
import com.gartaria.android.device.api.protocol.HostProtocol;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A Tap on a Wi-Fi network, named by its SSID: the exchange itself goes through a
 * SocketProtocol to the Tap's address on that network.
 */
public class WIFIProtocol extends AbstractComProtocol {
    private final String ssid;
    private final SocketProtocol socket;

    public WIFIProtocol(String ssid, InetSocketAddress address) {
        this.ssid = ssid;
        this.socket = new SocketProtocol(address);
        // Forwards a drop of the inner socket as this protocol's own lost link, and only when the
        // inner socket's isUnwantedDisconnection is true.
        socket.addOnConnectionStatusChangeListener((newState, oldState) -> {
            if (newState == ConnectionState.DISCONNECTED && socket.isUnwantedDisconnection()) {
                connectionLost(new IOException("Link to " + ssid + " dropped"));
            }
        });
    }

    public String getSSID() {
        return ssid;
    }

    @Override
    protected void doConnect() throws Exception {
        socket.connect();
    }

    @Override
    protected void doDisconnect() throws Exception {
        socket.disconnect();
    }

    @Override
    public byte[] send(byte[] data) throws Exception {
        // Timeouts and I/O errors come straight from the socket; a drop reaches this object's
        // listeners through the listener set in the constructor.
        return socket.send(data);
    }

    @Override
    public void write(byte[] data) throws Exception {
        socket.write(data);
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.WIFI;
    }
}
