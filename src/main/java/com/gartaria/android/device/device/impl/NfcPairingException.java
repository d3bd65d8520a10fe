/*
 * Builds the exception through two factories. One puts the bytes of the Tap's refusal into the
 * message as hex; the other wraps a failure and copies its message.
 */
package com.gartaria.android.device.device.impl;

import com.gartaria.android.core.util.Helper;

/**
 * NFC pairing failed: the Tap refused the selection, or the exchange itself failed.
 */
public class NfcPairingException extends Exception {
    private NfcPairingException(String message, Throwable cause) {
        super(message, cause);
    }

    public static NfcPairingException unsuccessfulTapResponse(byte[] response) {
        // There is no cause here, because the reply itself is the whole failure.
        return new NfcPairingException("Unsuccessful Tap response: " + Helper.ByteArrayToHexString(response), null);
    }

    public static NfcPairingException unknownError(Throwable cause) {
        return new NfcPairingException("NFC pairing failed: " + cause.getMessage(), cause);
    }
}
