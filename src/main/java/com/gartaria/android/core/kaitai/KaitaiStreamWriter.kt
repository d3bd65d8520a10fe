/*
 * Declares the write counterparts of the stream's reads, in signed, unsigned and float forms with
 * explicit byte order.
 */
package com.gartaria.android.core.kaitai

interface KaitaiStreamWriter: KaitaiStream {

    fun writeBytes(v: ByteArray)

    fun writeS1(v: Byte)
    fun writeS2be(v: Short)
    fun writeS4be(v: Int)
    fun writeS8be(v: Long)

    fun writeS2le(v: Short)
    fun writeS4le(v: Int)
    fun writeS8le(v: Long)

    fun writeU1(v: UInt)
    fun writeU2be(v: UInt)
    fun writeU4be(v: UInt)
    /**
     * The unsigned 64-bit write reuses the signed one, since a Long holds the same eight bytes.
     */
    fun writeU8be(v: Long) {
        writeS8be(v)
    }

    fun writeU2le(v: UInt)
    fun writeU4le(v: UInt)
    fun writeU8le(v: Long)

    fun writeF4be(v: Float)
    fun writeF4le(v: Float)

    fun writeF8be(v: Double)
    fun writeF8le(v: Double)
}
