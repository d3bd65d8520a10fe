/*
 * Converts an Lwm2mTlv made of a bit-field header (two bits of identifierType, a flag, two bits of
 * lengthType and three bits of other), then identifier bytes, a two-byte len and the value.
 * Decoding reads a one-byte identifier and lets value run to the end of the stream, so len is
 * carried as stored and never used to size value.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.Lwm2mTlv

open class Lwm2mTlvConverter : StreamConverter<Lwm2mTlv>, BodyConverter<Lwm2mTlv> {
    override fun encode(model: Lwm2mTlv, stream: TapStreamWriter): TapStreamWriter {
        stream.writeBitsInt(model.identifierType.toUInt(), 2)
        stream.writeBoolean(model.identifierLength)
        stream.writeBitsInt(model.lengthType.toUInt(), 2)
        stream.writeBitsInt(model.other.toUInt(), 3)
        stream.writeBytes(model.identifier)
        // len is written from the model as stored; it is not derived from value.size.
        stream.writeU2(model.len)
        stream.writeBytes(model.value)
        return stream
    }

    override fun decode(stream: TapStreamReader): Lwm2mTlv {
        val model = Lwm2mTlv()
        model.identifierType = stream.readBitsInt(2)
        model.identifierLength = stream.readBoolean()
        model.lengthType = stream.readBitsInt(2)
        model.other = stream.readBitsInt(3)
        // Decoding always reads exactly one identifier byte, while encode writes every byte of
        // model.identifier.
        model.identifier = stream.readBytes(1L)
        model.len = stream.readU2()
        // the value takes the rest of the stream
        model.value = stream.readBytes()
        return model
    }

    override fun decode(rawBodyData: ByteArray): Lwm2mTlv {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: Lwm2mTlv): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: Lwm2mTlvConverter? = null

        fun instance(): Lwm2mTlvConverter {
            if (_instance == null) {
                _instance = Lwm2mTlvConverter()
            }
            return _instance!!
        }
    }
}
