/*
 * Reads a Command back from a buffer of raw bytes.
 */
package com.gartaria.android.device.api.client.request.converter;

import com.gartaria.android.device.api.client.request.Command;

public interface RequestDecoder {
    Command decode(byte[] buffer) throws Exception;
}
