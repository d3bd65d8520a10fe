package com.gartaria.android.device.api.client.exceptions;

/**
 * A command could not be sent to the device or its answer could not be read.
 */
public class DeviceClientException extends Exception {
    public DeviceClientException(String message) {
        super(message);
    }

    public DeviceClientException(Throwable cause) {
        super(cause);
    }

    public DeviceClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
