/*
 * Converts between raw bytes and arrays of LwM2M TLV entries with leshan's TlvDecoder and
 * TlvEncoder; instance() creates one shared converter on its first call.
 */
package com.gartaria.android.communication.client.impl.converter.body;

import com.gartaria.android.device.api.client.converter.body.BodyConverter;

import org.eclipse.leshan.tlv.Tlv;
import org.eclipse.leshan.tlv.TlvDecoder;
import org.eclipse.leshan.tlv.TlvEncoder;

import java.nio.ByteBuffer;

/**
 * LwM2M TLV entries, through leshan's codec.
 */
public class TlvConverter implements BodyConverter<Tlv[]> {
    private static TlvConverter instance;

    public static TlvConverter instance() {
        if (instance == null) {
            instance = new TlvConverter();
        }
        return instance;
    }

    @Override
    public Tlv[] decode(byte[] data) throws Exception {
        // wrap shares data instead of copying it, and decoding reads from position 0 to the end.
        return TlvDecoder.decode(ByteBuffer.wrap(data));
    }

    @Override
    public byte[] encode(Tlv[] value) {
        return TlvEncoder.encode(value).array();
    }
}
