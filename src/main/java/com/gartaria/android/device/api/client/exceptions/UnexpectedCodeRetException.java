/*
 * A DeviceClientException whose message gives the received and the expected result code, both
 * printed as signed bytes.
 */
package com.gartaria.android.device.api.client.exceptions;

public class UnexpectedCodeRetException extends DeviceClientException {
    public UnexpectedCodeRetException(byte actual, byte expected) {
        super("Unexpected result code " + actual + ", expected " + expected);
    }
}
