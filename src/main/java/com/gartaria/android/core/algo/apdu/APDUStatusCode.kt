/*
 * Holds the 0x9000 success status as an Int and as two bytes, plus MAX_LEN.
 */
package com.gartaria.android.core.algo.apdu

class APDUStatusCode {
    companion object {
        @JvmField
        var SUCCESSFUL: Int = 0x9000
        @JvmField
        val SUCCESSFUL_BYTES: ByteArray = byteArrayOf(0x90.toByte(), 0.toByte())

        const val MAX_LEN: Int = 20
    }


}
