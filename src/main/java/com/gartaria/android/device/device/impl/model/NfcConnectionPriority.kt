/*
 * Pairs the two NFC connection priorities with the unsigned codes 0u and 1u: asRawValue returns a
 * constant's code, and from looks a code up through EnumHelper, declared to throw IOException.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class NfcConnectionPriority(var rawValue: UInt) : RawValuable {
    NFC_PRIORITY(0u),
    NFC_NON_PRIORITY(1u),

    ;

    override fun asRawValue(): UInt = rawValue

    companion object {
        @Throws(IOException::class)
        fun from(rawValue: UInt): NfcConnectionPriority =
            EnumHelper.fromRawValue(rawValue, NfcConnectionPriority::class)

        /**
         * toUInt keeps only the low 32 bits of the Long, so -1 becomes 4294967295u.
         */
        @Throws(IOException::class)
        fun from(rawValue: Long): NfcConnectionPriority = from(rawValue.toUInt())
    }
}
