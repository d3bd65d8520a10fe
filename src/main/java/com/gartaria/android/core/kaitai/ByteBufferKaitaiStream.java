/*
 * Wraps a byte array in a big-endian ByteBuffer and reads unsigned and signed integers, byte runs
 * and bit fields from it, all sharing the buffer's position. Bit reads keep a partly used byte in
 * bits and bitsLeft. seek clears that state, so the next bit read starts on a fresh byte.
 */
package com.gartaria.android.core.kaitai;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads big-endian values and bit fields from a byte array. Bit fields are read most significant
 * bit first and may cross byte boundaries; byte reads start at the next unread byte.
 */
public class ByteBufferKaitaiStream implements KaitaiStream {
    protected ByteBuffer bb;
    private int bits;
    /**
     * How many low bits of bits are still unread, from 0 to 8.
     */
    private int bitsLeft;

    public ByteBufferKaitaiStream(byte[] arr) {
        bb = ByteBuffer.wrap(arr).order(ByteOrder.BIG_ENDIAN);
    }

    @Override
    public boolean isEof() {
        return !bb.hasRemaining();
    }

    @Override
    public void seek(int newPos) {
        bitsLeft = 0;
        bb.position(newPos);
    }

    @Override
    public void seek(long newPos) {
        if (newPos > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Java ByteBuffer can't be seeked past Integer.MAX_VALUE");
        }
        seek((int) newPos);
    }

    @Override
    public int pos() {
        return bb.position();
    }

    @Override
    public long size() {
        return bb.limit();
    }

    public int readU1Int() {
        return bb.get() & 0xFF;
    }

    public int readU2be() {
        // Masking turns the signed short into 0 to 65535, so FF FF reads 65535.
        return bb.getShort() & 0xFFFF;
    }

    public long readU4be() {
        return bb.getInt() & 0xFFFFFFFFL;
    }

    public int readS4be() {
        return bb.getInt();
    }

    public byte[] readBytes(long n) {
        if (n > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Cannot read more than Integer.MAX_VALUE bytes: " + n);
        }
        byte[] result = new byte[(int) n];
        bb.get(result);
        return result;
    }

    /**
     * Everything from the position to the end.
     */
    public byte[] readBytesFull() {
        return readBytes(bb.remaining());
    }

    /**
     * On byte B4 (1011 0100), readBitsInt(3) gives 101 = 5 and leaves 5 bits, so readBitsInt(5)
     * then gives 10100 = 20. Asking for more than 32 bits loses the earliest ones.
     */
    public int readBitsInt(int n) {
        int result = 0;
        for (int i = 0; i < n; i++) {
            if (bitsLeft == 0) {
                bits = bb.get() & 0xFF;
                bitsLeft = 8;
            }
            bitsLeft--;
            result = (result << 1) | ((bits >> bitsLeft) & 1);
        }
        return result;
    }
}
