package com.gartaria.android.core.kaitai

interface KaitaiStreamWriter: KaitaiStream {

    open fun writeBytes(v: ByteArray): Unit

    open fun writeS1(v: Byte): Unit
    open fun writeS2be(v: Short): Unit
    open fun writeS4be(v: Int): Unit
    open fun writeS8be(v: Long): Unit

    open fun writeS2le(v: Short): Unit
    open fun writeS4le(v: Int): Unit
    open fun writeS8le(v: Long): Unit

    open fun writeU1(v: UInt): Unit
    open fun writeU2be(v: UInt): Unit
    open fun writeU4be(v: UInt): Unit
    /**
     * Kotlin has no unsigned Long here, so the 64-bit pattern is written unchanged as a signed
     * big-endian value.
     */
    open fun writeU8be(v: Long): Unit {
        writeS8be(v)
    }

    open fun writeU2le(v: UInt): Unit
    open fun writeU4le(v: UInt): Unit
    open fun writeU8le(v: Long): Unit

    open fun writeF4be(v: Float): Unit
    open fun writeF4le(v: Float): Unit

    open fun writeF8be(v: Double): Unit
    open fun writeF8le(v: Double): Unit
}
