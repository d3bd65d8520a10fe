/*
 * Extends the growable writer with MSB-first bit packing, fixed-length UTF-8 strings, zero padding
 * and a trailing CRC. Bits collect in bits until eight are set, then go out as one byte, and
 * toBytes flushes a partly filled byte. Byte-level writes go straight to the buffer, so bit writes
 * must complete a byte before them.
 */
package com.gartaria.android.core.kaitai

import com.gartaria.android.core.algo.crc.CRC

class TapStreamWriter(initialCapacity: Int = 512): ByteBufferStreamWriter(initialCapacity) {

    /**
     * Rewinds to offset and passes CRC.fromBytes the count of bytes from offset up to the old
     * position. The result is written as four big-endian bytes at the position the CRC read
     * leaves.
     */
    fun appendCRC(offset: Int = 0) {
        val dataSizeWithOffset = bb.position()
        bb.position(offset)
        val crc = CRC.fromBytes(bb, dataSizeWithOffset - offset)
        writeS4(crc.toInt())
    }

    fun writeBitsInt(rawValue: UInt, n: Int) {
        writeBitsInt(rawValue.toLong(), n)
    }

    fun writeBitsInt(v: Long, n: Int) {
        // Writes the highest bit first. For example, v=5 with n=3 writes true, false, true.
        for ( i in n-1 downTo 0) {
            val bitValue: Boolean = ((v shr i) and 1L) == 1L
            writeBoolean(bitValue)
        }
    }

    fun forwardBits(n: Int) {
        writeBitsInt(0, n)
    }

    fun writeBoolean(value: Boolean) {
        _flushBitsLeftIfNeeded()
        // With bitsLeft at 8 the mask is 0x80, so the first bit lands in the top bit. Clearing as
        // well as setting each bit keeps values from the previous byte out.
        val mask = (1 shl (bitsLeft -1)).toByte()
        if (value) bits = (bits.toInt() or mask.toInt()).toByte()
        else { bits = (bits.toInt() and (mask.toInt().inv())).toByte() }
        bitsLeft -=1
        // Flushing right after the eighth bit writes the byte at once, so bitsLeft is back at 8
        // before the next call.
        _flushBitsLeftIfNeeded()
    }

    fun writeStr(value: String, length: Int) {
        var value = value
        // Truncation counts characters but the copy counts bytes. For example, "abc" with length 5
        // gives 61 62 63 00 00, and multi-byte text is cut at length bytes.
        if (value.length > length) value = value.substring(0, length)
        val extendedArray = ByteArray(length)
        val valueBytes = value.toByteArray(Charsets.UTF_8)
        valueBytes.copyInto(extendedArray, endIndex = minOf(valueBytes.size, length))
        writeBytes(extendedArray)
    }

    /**
     * Writes no length prefix or terminator.
     */
    fun writeStr(value: String) {
        val valueBytes = value.toByteArray(Charsets.UTF_8)
        writeBytes(valueBytes)
    }

    override fun toBytes(): ByteArray {
        // Flushing resets bitsLeft to 8, so a partly filled byte is written as one whole byte.
        if (bitsLeft < 8) _flushBits()
        return super.toBytes()
    }

    private fun _flushBits() {
        writeU1(bits.toUInt())
        bitsLeft = 8
    }


    private fun _flushBitsLeftIfNeeded() {
        if (bitsLeft <= 0) {
            _flushBits()
        }
    }

    /**
     * Handles only "padding". A ByteArray value is written as is, otherwise fieldSize zero bytes
     * are written; a missing size or any other id throws.
     */
    fun <T> writeFunction(functionId: String, nothing: Void?, fieldValue: T, fieldSize: Long?) {
        when (functionId) {
            "padding" -> {
                if (fieldValue is ByteArray) {
                    writeBytes(fieldValue)
                    return
                }
                if (fieldSize == null) throw IllegalArgumentException("Padding function expect padding size as a second argument")
                addPadding(fieldSize)
            }
            else -> throw NotImplementedError("Function writer $functionId is not implemented")
        }
    }

    private fun addPadding(padSize: Long) {
        writeBytes(ByteArray(padSize.toInt()))
    }
}
