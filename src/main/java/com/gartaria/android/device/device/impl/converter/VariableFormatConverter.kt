/*
 * Converts a VariableFormat enum to and from a single unsigned byte holding its raw value. The
 * byte-array overloads wrap a new writer or reader and delegate to the stream overloads. Decoding
 * rejects any byte that matches no enum entry.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.VariableFormat

open class VariableFormatConverter: StreamConverter<VariableFormat>, BodyConverter<VariableFormat> {
    companion object {
        var _instance: VariableFormatConverter? = null

        /**
         * Builds one shared converter on the first request and returns it on every later call.
         */
        fun instance(): VariableFormatConverter {
            if (_instance == null) {
                _instance = VariableFormatConverter()
            }
            return _instance!!
        }
    }

    override fun encode(model: VariableFormat, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU1(model.rawValue)
        return stream
    }

    override fun encode(model: VariableFormat): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    override fun decode(stream: TapStreamReader): VariableFormat {
        val value = stream.readU1()
        // When from finds no entry for the byte, this throws IllegalArgumentException naming that
        // byte instead of returning null.
        return VariableFormat.from(value) ?: throw IllegalArgumentException("'${value}' is not a valid value enum VariableFormat")
    }

    override fun decode(rawBodyData: ByteArray): VariableFormat {
        return decode(TapStreamReader(rawBodyData))
    }


}
