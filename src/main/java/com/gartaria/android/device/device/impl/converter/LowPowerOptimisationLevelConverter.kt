/*
 * Converts LowPowerOptimisationLevel to and from a single unsigned byte that holds its rawValue.
 * The stream overloads let it sit inside a larger message, and the byte-array overloads handle a
 * body that is just this byte.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.LowPowerOptimisationLevel

open class LowPowerOptimisationLevelConverter : StreamConverter<LowPowerOptimisationLevel>,
    BodyConverter<LowPowerOptimisationLevel> {
    override fun decode(stream: TapStreamReader): LowPowerOptimisationLevel {
        // Reads one byte in the range 0 to 255. from returns null for a value with no matching
        // level, and that null becomes an IllegalArgumentException carrying the raw number.
        val rawValue = stream.readU1()
        return LowPowerOptimisationLevel.from(rawValue)
            ?: throw IllegalArgumentException("'$rawValue' is not a valid value enum LowPowerOptimisationLevel")
    }

    override fun encode(
        model: LowPowerOptimisationLevel,
        stream: TapStreamWriter
    ): TapStreamWriter {
        // Writes only rawValue, and nothing else about the level is stored.
        stream.writeU1(model.rawValue)
        return stream
    }

    override fun decode(rawBodyData: ByteArray): LowPowerOptimisationLevel {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: LowPowerOptimisationLevel): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: LowPowerOptimisationLevelConverter? = null

        fun instance(): LowPowerOptimisationLevelConverter {
            if (_instance == null) {
                _instance = LowPowerOptimisationLevelConverter()
            }
            return _instance!!
        }
    }
}
