package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class CloudConnectionMode(
    var rawValue: UInt
    ): RawValuable {
    /**
     * GENERIC is 0, and every other mode is a distinct single bit (1, 2, 4).
     */
    GENERIC(0u),
    IBM_BLUEMIX(1u),
    MICROSOFT_AZURE(2u),
    AMAZON_AWS(4u);

    override fun asRawValue() = rawValue

    companion object {
        /**
         * @param rawValue rawValue to convert to enum, truncated to 32 bits
         * @return enum instance from raw value
         */
        @Throws(IOException::class)
        fun from(rawValue: Long): CloudConnectionMode = from(rawValue.toUInt())

        /**
         * @param rawValue rawValue to convert to enum
         * @return enum instance from raw value
         */
        @Throws(IOException::class)
        fun from(rawValue: UInt): CloudConnectionMode =
            EnumHelper.fromRawValue(rawValue, CloudConnectionMode::class)
        }
}
