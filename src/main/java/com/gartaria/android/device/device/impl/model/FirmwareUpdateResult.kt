/*
 * Lists firmware update outcomes, each with its own power-of-two code except DEFAULT_VALUE at 0,
 * and decodes raw codes back to entries through EnumHelper.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable

import java.io.IOException

enum class FirmwareUpdateResult(var rawValue: UInt) : RawValuable {
    /**
     * 0 is the only code with no bit set.
     */
    DEFAULT_VALUE(0u),
    UPDATE_SUCCESSFUL(1u),
    NOT_ENOUGH_MEMORY(2u),
    OUT_OF_MEMORY(4u),
    CONNECTION_LOST(8u),
    CRC_CHECK_FAILURE(16u),
    UNSUPPORTED_PACKAGE_TYPE(32u),
    INVALID_URI(64u);

    override fun asRawValue(): UInt = rawValue
    companion object {
        @Throws(IOException::class)
        fun from(rawValue: Long): FirmwareUpdateResult {
            // The Long is cut to its low 32 bits before the UInt lookup, which is declared to
            // throw IOException.
            return from(rawValue.toUInt())
        }

        @Throws(IOException::class)
        fun from(rawValue: UInt) : FirmwareUpdateResult {
            return EnumHelper.fromRawValue(rawValue, FirmwareUpdateResult::class)
        }
    }
}
