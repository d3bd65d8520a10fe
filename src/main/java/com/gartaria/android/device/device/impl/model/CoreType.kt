package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class CoreType(
    var rawValue: UInt
    ): RawValuable {
    /**
     * The raw values are consecutive, from 1 to 3.
     */
    M0_CORTEX(1u),
    M2_CORTEX(2u),
    M3_CORTEX(3u);

    override fun asRawValue() = rawValue

    companion object {
        /**
         * @param rawValue rawValue to convert to enum, truncated to 32 bits
         * @return enum instance from raw value
         */
        @Throws(IOException::class)
        fun from(rawValue: Long): CoreType = from(rawValue.toUInt())

        /**
         * @param rawValue rawValue to convert to enum
         * @return enum instance from raw value
         */
        @Throws(IOException::class)
        fun from(rawValue: UInt): CoreType =
            EnumHelper.fromRawValue(rawValue, CoreType::class)
        }
}
