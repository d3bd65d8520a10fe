/*
 * Turns a raw value into a typed one; failures surface as checked exceptions.
 */
package com.gartaria.android.core.converter;

public interface Decoder<T, RawType> {
    T decode(RawType data) throws Exception;
}
