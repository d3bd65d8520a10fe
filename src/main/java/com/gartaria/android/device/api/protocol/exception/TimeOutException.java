package com.gartaria.android.device.api.protocol.exception;

/**
 * The device did not answer in time.
 */
public class TimeOutException extends Exception {
    public TimeOutException(String message) {
        super(message);
    }
}
