package com.gartaria.android.device.api.client.converter.body;

import com.gartaria.android.core.converter.EncoderDecoder;
import com.gartaria.android.device.api.client.response.BodyEncoder;

/**
 * Turns a request or response body into its model and back.
 */
public interface BodyConverter<T> extends BodyEncoder<T>, EncoderDecoder<T, byte[]> {
    @Override
    T decode(byte[] data) throws Exception;

    @Override
    byte[] encode(T value) throws Exception;
}
