/*
 * Enumerates variable widths, each tied to a UInt code that from reads and asRawValue writes. The
 * code is the position, not the width, so _16_BITS is 2.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class VariableFormat(var rawValue: UInt) : RawValuable {
    _1_BIT(0u),
    _8_BITS(1u),
    _16_BITS(2u),
    _32_BITS(3u);
    override fun asRawValue(): UInt {
        return rawValue
    }
    companion object {
        @Throws(IOException::class)
        fun from(rawValue: UInt): VariableFormat {
            return EnumHelper.fromRawValue(rawValue, VariableFormat::class)
        }
        @Throws(IOException::class)
        fun from(rawValue: Long): VariableFormat {
            // Truncates to the low 32 bits before the UInt lookup.
            return from(rawValue.toUInt())
        }
    }
}
