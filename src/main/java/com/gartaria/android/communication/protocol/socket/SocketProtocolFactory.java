package com.gartaria.android.communication.protocol.socket;

import android.content.Context;

import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.ProtocolFactory;

import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Makes a SocketProtocol from a tcp://host:port address.
 */
public class SocketProtocolFactory implements ProtocolFactory<SocketProtocol> {
    private final URI uri;

    public SocketProtocolFactory(URI uri) {
        if (!"tcp".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() < 0) {
            throw new IllegalArgumentException("Expected tcp://host:port, got " + uri);
        }
        this.uri = uri;
    }

    public URI getURI() {
        return uri;
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.SOCKET;
    }

    @Override
    public SocketProtocol create(Context context) {
        // The InetSocketAddress constructor resolves the host name at this point.
        return new SocketProtocol(new InetSocketAddress(uri.getHost(), uri.getPort()));
    }
}
