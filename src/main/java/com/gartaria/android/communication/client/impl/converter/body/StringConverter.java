package com.gartaria.android.communication.client.impl.converter.body;

import com.gartaria.android.device.api.client.converter.body.BodyConverter;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text; the zero bytes that pad a fixed-length field are cut on decode.
 */
public class StringConverter implements BodyConverter<String> {
    @Override
    public String decode(byte[] data) {
        int end = data.length;
        while (end > 0 && data[end - 1] == 0) {
            end--;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
