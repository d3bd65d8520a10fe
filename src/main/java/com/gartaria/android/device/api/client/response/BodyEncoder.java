/*
 * Turns a body value of type T into raw bytes.
 */
package com.gartaria.android.device.api.client.response;

public interface BodyEncoder<T> {
    byte[] encode(T value) throws Exception;
}
