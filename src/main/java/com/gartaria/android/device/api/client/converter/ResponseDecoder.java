/*
 * Reads a Response, whatever its body type, back from raw bytes.
 */
package com.gartaria.android.device.api.client.converter;

import com.gartaria.android.device.api.client.response.Response;

public interface ResponseDecoder {
    Response<?> decode(byte[] data) throws Exception;
}
