package com.gartaria.android.device.device.impl.config;

/**
 * Result codes of TAP responses, as signed bytes.
 */
public class ResultCode {
    /**
     * 5.01: the Tap does not implement the resource.
     */
    public static final byte GARTARIA_501_NOT_IMPLEMENTED = (byte) 0xA1;
}
