/*
 * Maps a VariableType enum to its one-byte raw value and back. Both byte-array overloads delegate
 * to the stream-based encode and decode. A byte with no matching entry makes decoding fail.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.VariableType

open class VariableTypeConverter: StreamConverter<VariableType>, BodyConverter<VariableType> {
    companion object {
        var _instance: VariableTypeConverter? = null

        /**
         * Lazily creates a single converter and hands the same object back afterwards.
         */
        fun instance(): VariableTypeConverter {
            if (_instance == null) {
                _instance = VariableTypeConverter()
            }
            return _instance!!
        }
    }

    override fun encode(model: VariableType, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU1(model.rawValue)
        return stream
    }

    override fun encode(model: VariableType): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    override fun decode(stream: TapStreamReader): VariableType {
        val value = stream.readU1()
        // A byte that from cannot map to any VariableType raises IllegalArgumentException carrying
        // that byte.
        return VariableType.from(value) ?: throw IllegalArgumentException("'${value}' is not a valid value enum VariableType")
    }

    override fun decode(rawBodyData: ByteArray): VariableType {
        return decode(TapStreamReader(rawBodyData))
    }


}
