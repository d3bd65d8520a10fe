/*
 * Adds the reverse of decode, turning a typed value back into its raw form.
 */
package com.gartaria.android.core.converter;

public interface EncoderDecoder<T, RawType> extends Decoder<T, RawType> {
    RawType encode(T value) throws Exception;
}
