/*
 * Converts between a byte array and a dotted version string, one number per byte, in both
 * directions.
 */
package com.gartaria.android.communication.client.impl.converter.body;

import com.gartaria.android.device.api.client.converter.body.BodyConverter;

/**
 * One unsigned byte a version part: 01 02 03 reads "1.2.3".
 */
public class ByteArrayToVersionString implements BodyConverter<String> {
    @Override
    public String decode(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte part : data) {
            if (builder.length() > 0) {
                builder.append('.');
            }
            // Masking reads each byte as 0 to 255, so FF gives 255 rather than -1.
            builder.append(part & 0xFF);
        }
        return builder.toString();
    }

    @Override
    public byte[] encode(String value) {
        String[] parts = value.split("\\.");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Numbers 128 to 255 become negative bytes after the cast and decode back to the same
            // number; only the low eight bits of each part are kept.
            result[i] = (byte) Integer.parseInt(parts[i]);
        }
        return result;
    }
}
