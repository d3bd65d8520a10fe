/*
 * Writes a Response, whatever its body type, out as raw bytes.
 */
package com.gartaria.android.device.api.client.converter;

import com.gartaria.android.device.api.client.response.Response;

public interface ResponseEncoder {
    byte[] encode(Response<?> value) throws Exception;
}
