/*
 * Exposes the converter between a body of type T and bytes.
 */
package com.gartaria.android.device.device.api;

import com.gartaria.android.core.converter.EncoderDecoder;

public interface GetBodyConverter<T> {
    EncoderDecoder<T, byte[]> getBodyConverter();
}
