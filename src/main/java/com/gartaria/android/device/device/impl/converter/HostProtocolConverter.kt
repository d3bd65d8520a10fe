/*
 * Converts a HostProtocol to and from a two-byte unsigned field, either inside a shared
 * TapStreamReader or TapStreamWriter or as a standalone byte array. The byte-array overloads wrap
 * a fresh reader or writer and delegate to the stream overloads, so both paths share one layout.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.HostProtocol

open class HostProtocolConverter : StreamConverter<HostProtocol>, BodyConverter<HostProtocol> {
    override fun decode(stream: TapStreamReader): HostProtocol {
        // Reads two bytes. HostProtocol.from yields null for a value it does not recognise, and
        // that null becomes an IllegalArgumentException naming the raw value.
        val rawValue = stream.readU2()
        return HostProtocol.from(rawValue)
            ?: throw IllegalArgumentException("'$rawValue' is not a valid value enum HostProtocol")
    }

    override fun encode(model: HostProtocol, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU2(model.rawValue)
        return stream
    }

    override fun decode(rawBodyData: ByteArray): HostProtocol {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: HostProtocol): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: HostProtocolConverter? = null

        /**
         * Creates the converter on the first call and returns that same object on every later
         * call.
         */
        fun instance(): HostProtocolConverter {
            if (_instance == null) {
                _instance = HostProtocolConverter()
            }
            return _instance!!
        }
    }
}
