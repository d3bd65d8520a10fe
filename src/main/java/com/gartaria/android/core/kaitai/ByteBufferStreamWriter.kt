/*
 * Writes primitive values into a ByteBuffer at its current position, choosing the byte order on
 * each call. The buffer comes from the caller, wraps a given array, or is allocated and can grow.
 * Each write first asks checkAvailableSize for room, then sets the buffer's order and puts the
 * value. The order chosen last therefore stays on the buffer. toBytes returns the bytes before the
 * position, and bits and bitsLeft hold bit-level state for subclasses.
 */
package com.gartaria.android.core.kaitai

import android.util.Log
import java.io.Closeable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

open class ByteBufferStreamWriter: KaitaiStreamWriter, Closeable {
    companion object {
        val TAG: String = "ByteBufferStreamWriter"
    }

    /**
     * A growable writer replaces this with a new buffer when it runs out of room, so no other
     * reference to it stays current across writes.
     */
    internal var bb: ByteBuffer
    protected var bits: Byte = 0
    protected var bitsLeft: Int = 8
    private val defaultByteOrder: ByteOrder = ByteOrder.BIG_ENDIAN

    /**
     * True only for the capacity constructor. The other two keep their given size, and a write
     * that does not fit makes put throw BufferOverflowException.
     */
    private var dynamicBufferSize: Boolean = false

    private var fc: FileChannel? = null

    constructor(buffer: ByteBuffer) {
        this.bb = buffer
        dynamicBufferSize = false
    }

    constructor(arr: ByteArray) {
        bb = ByteBuffer.wrap(arr)
        dynamicBufferSize = false
    }

    /**
     * Growable buffer starting at initalCapacity bytes, 512 by default.
     */
    constructor(initalCapacity: Int = 512) {
        bb = ByteBuffer.allocate(initalCapacity)
        dynamicBufferSize = true
    }

    override fun writeBytes(v: ByteArray) {
        checkAvailableSize(v.size)
        bb.put(v)
    }

    // Logs a missing space; a buffer of the default capacity constructor is grown to hold it.
    private fun checkAvailableSize(size: Int) {
        if (bb.remaining() < size) {
            Log.d(TAG, "Not enought space left in buffer. Required ${size} byte(s) but only ${bb.remaining()} bytes available")
            if (dynamicBufferSize) {
                // Growth keeps the written bytes and the position. For example, capacity 512 at
                // position 510 needing 4 bytes grows to max(1024, 514) = 1024.
                val position = bb.position()
                bb = ByteBuffer.wrap(bb.array().copyOf(maxOf(bb.capacity() * 2, position + size))).order(bb.order())
                bb.position(position)
            }
        }
    }

    override fun writeS1(v: Byte) {
        checkAvailableSize(Types.BYTE.byteSize())
        bb.put(v);
    }

    fun writeS2(v: Short, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.SHORT.byteSize())
        // The order is set on the buffer itself, so later puts keep using it, and so does a buffer
        // created by growth.
        bb.order(byteOrder)
        bb.putShort(v);
    }
    override fun writeS2be(v: Short) {
        writeS2(v, ByteOrder.BIG_ENDIAN)
    }
    override fun writeS2le(v: Short) {
        writeS2(v, ByteOrder.LITTLE_ENDIAN)
    }

    fun writeS4(v: Int, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.INT.byteSize())
        bb.order(byteOrder)
        bb.putInt(v);
    }
    override fun writeS4le(v: Int) {
        writeS4(v, ByteOrder.LITTLE_ENDIAN)
    }
    override fun writeS4be(v: Int) {
        writeS4(v, ByteOrder.BIG_ENDIAN)
    }

    fun writeS8(v: Long, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.LONG.byteSize())
        bb.order(byteOrder)
        bb.putLong(v);
    }
    override fun writeS8be(v: Long) {
        writeS8(v, ByteOrder.BIG_ENDIAN)
    }
    override fun writeS8le(v: Long) {
        writeS8(v, ByteOrder.LITTLE_ENDIAN)
    }

    override fun writeU1(v: UInt) {
        checkAvailableSize(Types.BYTE.byteSize())
        bb.put(v.toByte());
    }

    /**
     * Only the low 16 bits of v are kept, so 0x12345 is written as 0x2345.
     */
    fun writeU2(v: UInt, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.SHORT.byteSize())
        bb.order(byteOrder)
        bb.putShort(v.toShort());
    }
    override fun writeU2be(v: UInt) {
        writeU2(v, ByteOrder.BIG_ENDIAN)
    }
    override fun writeU2le(v: UInt) {
        writeU2(v, ByteOrder.LITTLE_ENDIAN)
    }

    fun writeU4(v: UInt, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.INT.byteSize())
        bb.order(byteOrder)
        bb.putInt(v.toInt());
    }

    /**
     * This Long overload keeps only the low 32 bits of v.
     */
    fun writeU4(v: Long, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.INT.byteSize())
        bb.order(byteOrder)
        bb.putInt(v.toInt());
    }

    override fun writeU4be(v: UInt) {
        writeU4(v, ByteOrder.BIG_ENDIAN)
    }
    override fun writeU4le(v: UInt) {
        writeU4(v, ByteOrder.LITTLE_ENDIAN)
    }


    fun writeF4(v: Float, byteOrder: ByteOrder = defaultByteOrder) {
        // A float takes the same four bytes as an int.
        checkAvailableSize(Types.INT.byteSize())
        bb.order(byteOrder)
        bb.putFloat(v);
    }
    override fun writeF4be(v: Float) {
        writeF4(v, ByteOrder.BIG_ENDIAN)
    }
    override fun writeF4le(v: Float) {
        writeF4(v, ByteOrder.LITTLE_ENDIAN)
    }

    fun writeF8(v: Double, byteOrder: ByteOrder = defaultByteOrder) {
        checkAvailableSize(Types.LONG.byteSize())
        bb.order(byteOrder)
        bb.putDouble(v);
    }
    override fun writeF8be(v: Double) {
        writeF8(v, ByteOrder.BIG_ENDIAN)
    }
    override fun writeF8le(v: Double) {
        writeF8(v, ByteOrder.LITTLE_ENDIAN)
    }

    override fun close() {
        if (fc != null) {
            fc!!.close()
        }
        // Clearing fc after closing lets a second close do nothing.
        fc = null
    }

    override fun isEof(): Boolean {
        return !bb.hasRemaining()
    }

    override fun seek(newPos: Int) {
        bb.position(newPos)
    }

    override fun seek(newPos: Long) {
        // ByteBuffer positions are Int, so larger offsets are refused before the narrowing
        // conversion.
        if (newPos > Integer.MAX_VALUE) throw IllegalArgumentException("Java ByteBuffer can't be seeked past Integer.MAX_VALUE")
        bb.position(newPos.toInt())
    }

    override fun pos(): Int {
        return bb.position()
    }

    /**
     * For an allocated or wrapped buffer the limit is its full length, so this reports room rather
     * than bytes written. toBytes gives the written bytes.
     */
    override fun size(): Long {
        return bb.limit().toLong()
    }

    open fun toBytes(): ByteArray {
        // Copies from 0 to the position, so seeking back first drops the bytes after the new
        // position. bb.array() needs an array-backed buffer, so a direct buffer fails here.
        return bb.array().copyOfRange(0, bb.position())
    }


    /**
     * Field widths in bytes, from which byteSize() and bitSize() are derived. For example, INT
     * gives 4 and 32.
     */
    enum class Types(val byteSize: Int) {
        BYTE(1),
        SHORT(2),
        INT(4),
        LONG(8);

        fun byteSize(): Int {
            return byteSize
        }

        fun bitSize(): Int {
            return byteSize * 8
        }
    }

    public fun writeU(v: Long, length: Types) {
        // A LONG width writes all 64 bits; the other widths keep only the low 32 bits of v.
        if (length == Types.LONG) writeS8(v) else writeU(v.toUInt(), length)
    }

    public fun writeU(v: UInt, length: Types) {
        // Multi-byte widths use the default big-endian order.
        when (length) {
            Types.BYTE -> writeU1(v)
            Types.SHORT -> writeU2(v)
            Types.INT -> writeU4(v)
            Types.LONG -> writeU8(v)
        }
    }

    /**
     * UInt widens to Long without sign extension, so the upper four bytes are always zero.
     */
    public fun writeU8(v: UInt) {
        checkAvailableSize(Types.LONG.byteSize())
        bb.order(defaultByteOrder)
        bb.putLong(v.toLong())
    }

    override fun writeU8le(v: Long) {
        checkAvailableSize(Types.LONG.byteSize())
        bb.order(ByteOrder.LITTLE_ENDIAN)
        bb.putLong(v)
    }
}
