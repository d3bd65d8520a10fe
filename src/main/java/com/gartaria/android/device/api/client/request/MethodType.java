/*
 * Maps each request method to the byte that stands for it, 1 to 3, and back again. from scans the
 * constants for a matching byte. Any other value, such as 0 or 4, makes it throw the checked
 * InvalidCommandTypeException instead of returning null.
 */
package com.gartaria.android.device.api.client.request;

/**
 * Method of a Command; encoded() is its byte in a Parcel.
 */
public enum MethodType {
    GET((byte) 1),
    POST((byte) 2),
    PUT((byte) 3);

    private final byte encoded;

    MethodType(byte encoded) {
        this.encoded = encoded;
    }

    public byte encoded() {
        return encoded;
    }

    public static MethodType from(byte encoded) throws InvalidCommandTypeException {
        for (MethodType type : values()) {
            if (type.encoded == encoded) {
                return type;
            }
        }
        throw new InvalidCommandTypeException("Unknown method byte: " + encoded);
    }

    public static class InvalidCommandTypeException extends Exception {
        public InvalidCommandTypeException(String message) {
            super(message);
        }
    }
}
