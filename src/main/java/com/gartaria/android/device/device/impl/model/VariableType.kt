/*
 * Maps variable types to UInt codes used by from and asRawValue. Declaration order does not follow
 * the codes: FLOAT32 (19) comes after UINT32 (35), so the ordinal never stands in for the code.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class VariableType(var rawValue: UInt) : RawValuable {
    BOOLEAN(0u),
    INT8(1u),
    INT16(2u),
    INT32(3u),
    /**
     * Each unsigned code is its signed counterpart plus 32, so INT8 1 pairs with UINT8 33.
     */
    UINT8(33u),
    UINT16(34u),
    UINT32(35u),
    FLOAT32(19u),
    STRING(128u);
    override fun asRawValue(): UInt {
        return rawValue
    }
    companion object {
        @Throws(IOException::class)
        fun from(rawValue: UInt): VariableType {
            return EnumHelper.fromRawValue(rawValue, VariableType::class)
        }
        @Throws(IOException::class)
        fun from(rawValue: Long): VariableType {
            return from(rawValue.toUInt())
        }
    }
}
