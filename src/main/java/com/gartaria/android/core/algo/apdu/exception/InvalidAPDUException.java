package com.gartaria.android.core.algo.apdu.exception;

import com.gartaria.android.core.util.Helper;

/**
 * An APDU response whose status word is not 90 00.
 */
public class InvalidAPDUException extends Exception {
    public InvalidAPDUException(byte[] apdu) {
        super("Invalid APDU response: " + Helper.ByteArrayToHexString(apdu));
    }
}
