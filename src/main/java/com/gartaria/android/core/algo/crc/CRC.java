package com.gartaria.android.core.algo.crc;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * CRC-32 (the zip polynomial) of frames and single packets.
 */
public class CRC {
    private final int value;

    private CRC(int value) {
        this.value = value;
    }

    public static CRC fromBytes(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return new CRC((int) crc32.getValue());
    }

    /**
     * Covers length bytes from the buffer's position and leaves the position after them.
     */
    public static CRC fromBytes(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return fromBytes(bytes);
    }

    public int toInt() {
        return value;
    }
}
