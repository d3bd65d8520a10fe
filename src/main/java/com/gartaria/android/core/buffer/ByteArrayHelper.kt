package com.gartaria.android.core.buffer

/**
 * Concatenation, padding and truncation of byte arrays.
 */
object ByteArrayHelper {

    /**
     * a followed by b; a null b adds nothing.
     */
    @JvmStatic
    fun merge(a: ByteArray, b: ByteArray?): ByteArray {
        return if (b == null) a.copyOf() else a + b
    }

    @JvmStatic
    fun append(a: ByteArray, b: ByteArray?): ByteArray {
        return merge(a, b)
    }

    /**
     * Zero-pads bytes up to len, or cuts it to len.
     */
    @JvmStatic
    fun pad(bytes: ByteArray, len: Int): ByteArray {
        return bytes.copyOf(len)
    }

    /**
     * The first n bytes.
     */
    @JvmStatic
    fun truncate(bytes: ByteArray, n: Int): ByteArray {
        return bytes.copyOf(n)
    }

    /**
     * Bytes to add to size to reach the next multiple of block: 15 and 4 give 1, 16 and 4 give 0.
     */
    @JvmStatic
    fun computePadSize(size: UInt, block: UInt): UInt {
        return (block - size % block) % block
    }
}
