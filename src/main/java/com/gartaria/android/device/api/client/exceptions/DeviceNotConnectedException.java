/*
 * A DeviceClientException built from a message alone, with no cause.
 */
package com.gartaria.android.device.api.client.exceptions;

public class DeviceNotConnectedException extends DeviceClientException {
    public DeviceNotConnectedException(String message) {
        super(message);
    }
}
