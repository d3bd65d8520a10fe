/*
 * Maps firmware states to the raw unsigned codes 1, 2 and 4, and decodes raw codes back through
 * EnumHelper.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable

import java.io.IOException

enum class FirmwareState(var rawValue: UInt) : RawValuable {
    NORMAL(1u),
    UPDATING(2u),
    UPDATED(4u);

    override fun asRawValue(): UInt = rawValue
    companion object {
        @Throws(IOException::class)
        fun from(rawValue: Long): FirmwareState {
            // Keeps only the low 32 bits of the Long, so 0x100000001 is looked up as 1.
            return from(rawValue.toUInt())
        }

        @Throws(IOException::class)
        fun from(rawValue: UInt) : FirmwareState {
            return EnumHelper.fromRawValue(rawValue, FirmwareState::class)
        }
    }
}
