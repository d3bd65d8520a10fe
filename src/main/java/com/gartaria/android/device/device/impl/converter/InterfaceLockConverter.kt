/*
 * Maps InterfaceLock to a fixed bit layout: eleven skipped bits, then five flags, with
 * scramActivated first and resourceFactory last. Encode and decode walk the fields in the same
 * order, so any change to one must be mirrored in the other. The byte-array overloads start from a
 * fresh stream at offset zero.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.InterfaceLock

open class InterfaceLockConverter : StreamConverter<InterfaceLock>, BodyConverter<InterfaceLock> {
    override fun encode(model: InterfaceLock, stream: TapStreamWriter): TapStreamWriter {
        // skip the unused leading bits
        stream.forwardBits(8)
        // In all, 8 + 3 = 11 bits are skipped; with five one-bit flags the layout totals 16 bits,
        // or two bytes.
        stream.forwardBits(3)
        stream.writeBoolean(model.scramActivated)
        stream.writeBoolean(model.hashPassword)
        stream.writeBoolean(model.factoryReset)
        stream.writeBoolean(model.resourceLogUid)
        stream.writeBoolean(model.resourceFactory)
        return stream
    }

    override fun decode(stream: TapStreamReader): InterfaceLock {
        // Starts from a default InterfaceLock and overwrites every flag from the stream, so no
        // default value survives decoding.
        val model = InterfaceLock()
        // skip the unused leading bits
        stream.forwardBits(8)
        stream.forwardBits(3)
        model.scramActivated = stream.readBoolean()
        model.hashPassword = stream.readBoolean()
        model.factoryReset = stream.readBoolean()
        model.resourceLogUid = stream.readBoolean()
        model.resourceFactory = stream.readBoolean()
        return model
    }

    override fun decode(rawBodyData: ByteArray): InterfaceLock {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: InterfaceLock): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: InterfaceLockConverter? = null

        fun instance(): InterfaceLockConverter {
            if (_instance == null) {
                _instance = InterfaceLockConverter()
            }
            return _instance!!
        }
    }
}
