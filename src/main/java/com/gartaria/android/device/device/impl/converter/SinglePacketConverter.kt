/*
 * Converts a SinglePacket, a 32-bit send time followed by an outer header and a payload whose
 * layouts are handled by the frame package's read and write extensions. Encode and decode visit
 * the three parts in the same order on one shared stream, so each part starts where the previous
 * one ended, and this converter writes no separators or lengths between them. The byte-array
 * overloads wrap the stream methods with a fresh reader or writer and return its bytes.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readSinglePacketOuterHeader
import com.gartaria.android.device.device.impl.frame.readSinglePacketPayload
import com.gartaria.android.device.device.impl.frame.writeSinglePacketOuterHeader
import com.gartaria.android.device.device.impl.frame.writeSinglePacketPayload
import com.gartaria.android.device.device.impl.model.SinglePacket
import java.io.IOException

class SinglePacketConverter : StreamConverter<SinglePacket>, BodyConverter<SinglePacket> {
    override fun encode(model: SinglePacket, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU4(model.sendTime)
        stream.writeSinglePacketOuterHeader(model.outerHeader)
        stream.writeSinglePacketPayload(model.payload)
        return stream
    }

    @Throws(IOException::class)
    override fun decode(stream: TapStreamReader): SinglePacket {
        val data = SinglePacket()
        // sendTime takes the first four bytes, so the outer header begins four bytes after the
        // point where decoding started.
        data.sendTime = stream.readU4()
        data.outerHeader = stream.readSinglePacketOuterHeader()
        data.payload = stream.readSinglePacketPayload()
        return data
    }

    @Throws(IOException::class)
    override fun decode(rawBodyData: ByteArray): SinglePacket {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: SinglePacket): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: SinglePacketConverter? = null

        fun instance(): SinglePacketConverter {
            if (_instance == null) {
                _instance =
                    SinglePacketConverter()
            }
            return _instance!!
        }
    }
}
