/*
 * Body converter for messages with no payload: decoding ignores the buffer and returns null, and
 * encoding returns an empty array.
 */
package com.gartaria.android.communication.client.impl.converter.body;

import com.gartaria.android.device.api.client.converter.body.BodyConverter;

public class VoidConverter implements BodyConverter<Void> {

    @Override
    public Void decode(byte[] buffer) {
        return null;
    }

    @Override
    public byte[] encode(Void value) throws Exception {
        return new byte[0];
    }
}
