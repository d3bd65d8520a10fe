/*
 * Maps each network mode to an unsigned integer code and back: asRawValue returns a constant's
 * code, and from looks a code up through EnumHelper, declared to throw IOException.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class NetworkMode(var rawValue: UInt) : RawValuable {
    PEER_TO_PEER(0u),
    INFRASTRUCTURE_ONLY(1u),
    INFRASTRUCTURE_CLOUD(2u),

    ;

    override fun asRawValue(): UInt = rawValue

    companion object {
        @Throws(IOException::class)
        fun from(rawValue: UInt): NetworkMode =
            EnumHelper.fromRawValue(rawValue, NetworkMode::class)
        /**
         * toUInt keeps only the low 32 bits, so 4294967298 becomes 2u, the code of
         * INFRASTRUCTURE_CLOUD.
         */
        @Throws(IOException::class)
        fun from(rawValue: Long): NetworkMode = from(rawValue.toUInt())
    }
}
