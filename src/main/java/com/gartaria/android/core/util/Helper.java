package com.gartaria.android.core.util;

/**
 * Conversions between bytes, hex text and big-endian integers ("opaque" values).
 */
public class Helper {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two characters a byte, no separator. A null array gives "".
     */
    public static String ByteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return builder.toString();
    }

    /**
     * Reads pairs of hex digits; an odd length throws IllegalArgumentException.
     */
    public static byte[] HexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string must have an even length: " + hex);
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * The low size bytes of value, most significant first: IntToOpaque(0x0102, 2) gives 01 02.
     */
    public static byte[] IntToOpaque(int value, int size) {
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            int shift = 8 * (size - 1 - i);
            result[i] = shift < 32 ? (byte) (value >> shift) : (byte) (value < 0 ? -1 : 0);
        }
        return result;
    }

    /**
     * Big-endian signed value: the first byte's sign is extended, so FF gives -1. A null or empty
     * array gives 0.
     */
    public static int OpaqueToInt(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int value = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Big-endian unsigned value: FF gives 255. Four bytes and more keep the low 32 bits.
     */
    public static int OpaqueToUInt(byte[] bytes) {
        int value = 0;
        if (bytes != null) {
            for (byte b : bytes) {
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }
}
