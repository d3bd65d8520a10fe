package com.gartaria.android.communication.protocol.nfc;

import android.nfc.tech.IsoDep;

import com.gartaria.android.device.api.protocol.AbstractComProtocol;
import com.gartaria.android.device.api.protocol.HostProtocol;

import java.io.IOException;

/**
 * A Tap held against the phone: each frame is one ISO-DEP (ISO 14443-4) exchange.
 */
public class NFCProtocol extends AbstractComProtocol {

    /**
     * ISO 7816 SELECT by AID (00 A4 04 00) of the Tap's LwM2M application, F0 4C 57 4D 32 4D.
     */
    public static final byte[] LWM2M_CARD_AID_BYTES = new byte[]{
            0x00, (byte) 0xA4, 0x04, 0x00, 0x06,
            (byte) 0xF0, 0x4C, 0x57, 0x4D, 0x32, 0x4D,
            0x00
    };

    private final IsoDep isoDep;

    public NFCProtocol(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    protected void doConnect() throws IOException {
        isoDep.connect();
    }

    @Override
    protected void doDisconnect() throws IOException {
        isoDep.close();
    }

    @Override
    public byte[] send(byte[] data) throws IOException {
        try {
            return isoDep.transceive(data);
        } catch (IOException e) {
            if (!isoDep.isConnected()) {
                connectionLost(e);
            }
            throw e;
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        send(data);
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.NFC;
    }
}
