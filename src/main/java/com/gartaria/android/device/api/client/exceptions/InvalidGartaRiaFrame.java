package com.gartaria.android.device.api.client.exceptions;

/**
 * A frame the device cannot take, such as one over the maximum length.
 */
public class InvalidGartaRiaFrame extends DeviceClientException {
    public InvalidGartaRiaFrame(String message) {
        super(message);
    }
}
