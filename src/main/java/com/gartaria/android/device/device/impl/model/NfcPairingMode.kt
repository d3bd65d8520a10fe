/*
 * Converts NFC pairing modes to and from unsigned integer codes: asRawValue returns the stored
 * code, and from passes a code to EnumHelper, declared to throw IOException.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class NfcPairingMode(var rawValue: UInt) : RawValuable {
    NO(0u),
    MANDATORY(1u),
    MANDATORY_FOR_LOGIN(2u),

    ;

    override fun asRawValue(): UInt = rawValue

    companion object {
        @Throws(IOException::class)
        fun from(rawValue: UInt): NfcPairingMode =
            EnumHelper.fromRawValue(rawValue, NfcPairingMode::class)

        /**
         * toUInt keeps only the low 32 bits, so 4294967296 becomes 0u, the code of NO.
         */
        @Throws(IOException::class)
        fun from(rawValue: Long): NfcPairingMode = from(rawValue.toUInt())
    }
}
