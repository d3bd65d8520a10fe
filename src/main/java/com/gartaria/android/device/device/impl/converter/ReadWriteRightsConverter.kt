/*
 * Packs a ReadWriteRights record into three bytes: a 16-bit group id, then one byte holding six
 * reserved bits, the write flag and the read flag. Decoding mirrors encoding field by field, and
 * the byte-array overloads wrap the stream methods with a fresh reader or writer.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.ReadWriteRights

class ReadWriteRightsConverter : StreamConverter<ReadWriteRights>,
    BodyConverter<ReadWriteRights> {
    override fun encode(model: ReadWriteRights, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU2(model.groupId)
        // Skipping six bits before the two flags keeps the flag byte whole, so any following field
        // in the same stream starts byte-aligned.
        stream.forwardBits(6) // reserved bits
        stream.writeBoolean(model.write)
        stream.writeBoolean(model.read)
        return stream
    }

    override fun decode(stream: TapStreamReader): ReadWriteRights {
        val data = ReadWriteRights()
        data.groupId = stream.readU2()
        stream.forwardBits(6) // reserved bits
        data.write = stream.readBoolean()
        data.read = stream.readBoolean()
        return data
    }

    /**
     * Reads only the three bytes the record needs; nothing here checks whether the array holds
     * more.
     */
    override fun decode(rawBodyData: ByteArray): ReadWriteRights {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: ReadWriteRights): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: ReadWriteRightsConverter? = null

        fun instance(): ReadWriteRightsConverter {
            if (_instance == null) {
                _instance =
                    ReadWriteRightsConverter()
            }
            return _instance!!
        }
    }
}
