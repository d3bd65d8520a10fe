/*
 * Turns a Command into the raw bytes that represent it.
 */
package com.gartaria.android.device.api.client.request.converter;

import com.gartaria.android.device.api.client.request.Command;

public interface RequestEncoder {
    byte[] encode(Command command) throws Exception;
}
