package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class AvailablePowerSource(
    var rawValue: UInt
    ): RawValuable {
    /**
     * Each raw value (1, 16, 32) is a distinct single bit.
     */
    DC_POWER(1u),
    S3P(16u),
    AC_EXTERNAL_POWER(32u);

    override fun asRawValue() = rawValue

    companion object {
        /**
         * @param rawValue rawValue to convert to enum, truncated to 32 bits
         * @return enum instance from raw value
         */
        @Throws(IOException::class)
        fun from(rawValue: Long): AvailablePowerSource = from(rawValue.toUInt())

        /**
         * @param rawValue rawValue to convert to enum
         * @return enum instance from raw value
         */
        @Throws(IOException::class)
        fun from(rawValue: UInt): AvailablePowerSource =
            EnumHelper.fromRawValue(rawValue, AvailablePowerSource::class)
        }
}
