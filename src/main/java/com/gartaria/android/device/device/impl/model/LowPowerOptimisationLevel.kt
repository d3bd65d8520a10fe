/*
 * Maps each low-power level to an unsigned raw code (0, 2 or 3) and resolves raw codes back to
 * levels through EnumHelper.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

enum class LowPowerOptimisationLevel(var rawValue: UInt) : RawValuable {
    NO(0u),
    STANDBY(2u),
    SHUTDOWN(3u);

    companion object {
        @Throws(IOException::class)
        fun from(rawValue: Long):LowPowerOptimisationLevel {
            return from(rawValue.toUInt())
        }
        @Throws(IOException::class)
        fun from(rawValue: UInt):LowPowerOptimisationLevel {
            // Declared to throw IOException. Code 1u, for example, matches no constant here.
            return EnumHelper.fromRawValue(value = rawValue, clazz =  LowPowerOptimisationLevel::class)
        }
    }
    override fun asRawValue():UInt {
        return this.rawValue
    }
}
