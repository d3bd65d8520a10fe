package com.gartaria.android.communication.protocol.socket;

import com.gartaria.android.device.api.protocol.AbstractComProtocol;
import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.exception.TimeOutException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A Tap reached over TCP. Each frame travels behind its length, two bytes big-endian, and each
 * request frame gets one response frame.
 */
public class SocketProtocol extends AbstractComProtocol {
    private static final int TIMEOUT_MS = 5000;

    private final InetSocketAddress address;
    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;

    public SocketProtocol(InetSocketAddress address) {
        this.address = address;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    protected void doConnect() throws IOException {
        Socket newSocket = new Socket();
        newSocket.connect(address, TIMEOUT_MS);
        newSocket.setSoTimeout(TIMEOUT_MS);
        input = new DataInputStream(newSocket.getInputStream());
        output = new DataOutputStream(newSocket.getOutputStream());
        socket = newSocket;
    }

    @Override
    protected void doDisconnect() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * A read timeout throws TimeOutException and keeps the link; any other I/O failure means the
     * link dropped.
     */
    @Override
    public synchronized byte[] send(byte[] data) throws Exception {
        if (socket == null) {
            throw new IOException("Not connected to " + address);
        }
        try {
            writeFrame(output, data);
            return readFrame(input);
        } catch (SocketTimeoutException e) {
            throw new TimeOutException("No answer from " + address + " within " + TIMEOUT_MS + " ms");
        } catch (IOException e) {
            doDisconnect();
            connectionLost(e);
            throw e;
        }
    }

    /**
     * The Tap answers every frame, so the answer is read and dropped to keep the stream in step.
     */
    @Override
    public void write(byte[] data) throws Exception {
        send(data);
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.SOCKET;
    }

    public static void writeFrame(OutputStream output, byte[] frame) throws IOException {
        DataOutputStream dataOutput = new DataOutputStream(output);
        dataOutput.writeShort(frame.length);
        dataOutput.write(frame);
        dataOutput.flush();
    }

    /**
     * Throws EOFException when the stream ends before a whole frame.
     */
    public static byte[] readFrame(InputStream input) throws IOException {
        DataInputStream dataInput = new DataInputStream(input);
        byte[] frame = new byte[dataInput.readUnsignedShort()];
        dataInput.readFully(frame);
        return frame;
    }

    @Override
    public String toString() {
        return "SocketProtocol{" + address + '}';
    }
}
