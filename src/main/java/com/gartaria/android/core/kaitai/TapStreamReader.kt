/*
 * Reads values from a byte array, adding unsigned, boolean, string and sub-stream readers on top
 * of ByteBufferKaitaiStream.
 */
package com.gartaria.android.core.kaitai

class TapStreamReader(arr: ByteArray): ByteBufferKaitaiStream(arr) {
    fun readBytes(): ByteArray {
        // A null result becomes an empty array.
        return readBytesFull() ?: ByteArray(size = 0)
    }

    fun readU1(): UInt {
        return readU1Int().toUInt()
    }

    fun readU2(): UInt {
        return readU2be().toUInt()
    }

    fun readU4(): UInt {
        return readU4be().toUInt()
    }

    fun readS2(): Int {
        // Reads with whatever order bb currently has, unlike readS4, which fixes big-endian.
        return bb.short.toInt()
    }

    fun readS4(): Int {
        return readS4be()
    }




    fun getStreamSize(): Long {
        // Capacity of the buffer, not the bytes left to read.
        return bb.capacity().toLong()
    }

    fun readBoolean(): Boolean {
        return readBitsInt(1) != 0
    }

    fun forwardBits(n: Int) {
        readBitsInt(n)
    }

    fun readStr(length: Long): String {
        return String(readBytes(length), Charsets.UTF_8)
    }

    /**
     * Copies the next length bytes into a separate reader and moves this one past them.
     */
    fun subStream(length: Long): TapStreamReader {
        return TapStreamReader(readBytes(length))
    }

}
