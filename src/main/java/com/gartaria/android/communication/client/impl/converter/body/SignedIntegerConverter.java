package com.gartaria.android.communication.client.impl.converter.body;

import com.gartaria.android.core.util.Helper;
import com.gartaria.android.device.api.client.converter.body.BodyConverter;

/**
 * Big-endian signed integer: decodes any width up to four bytes, encodes four bytes.
 */
public class SignedIntegerConverter implements BodyConverter<Integer> {
    @Override
    public Integer decode(byte[] data) {
        return Helper.OpaqueToInt(data);
    }

    @Override
    public byte[] encode(Integer value) {
        return Helper.IntToOpaque(value, 4);
    }
}
