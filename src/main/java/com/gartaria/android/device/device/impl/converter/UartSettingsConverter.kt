/*
 * Packs a UartSettings model into a bit-packed frame and unpacks it again. Each direction works
 * either on a caller-supplied stream or on a plain byte array. The byte-array overloads only wrap
 * a new writer or reader and delegate to the stream overloads. The whole field layout therefore
 * lives in one encode/decode pair, and the two must stay exact mirror images.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.UartSettings

open class UartSettingsConverter: StreamConverter<UartSettings>, BodyConverter<UartSettings> {
    companion object {
        var _instance: UartSettingsConverter? = null

        /**
         * Creates the converter on the first call and returns that same object on every later
         * call.
         */
        fun instance(): UartSettingsConverter {
            if (_instance == null) {
                _instance = UartSettingsConverter()
            }
            return _instance!!
        }
    }

    /**
     * Writes the fields in a fixed order and bit width, and decode reads them back in that order.
     * Any change here needs the matching change in decode.
     */
    override fun encode(model: UartSettings, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU1(model.slv)
        // These 3 bits, and the 4 bits before the port, are left as padding rather than stored.
        // Decode skips the same positions to stay aligned.
        stream.forwardBits(3)
        stream.writeBoolean(model.ofs)
        // The baud rate gets a 20-bit field, so the largest value it can hold is 1,048,575.
        stream.writeBitsInt(model.baudRate.toUInt(), 20)
        stream.forwardBits(4)
        // Every enum field must be set before encoding; an unset one throws here.
        stream.writeBitsInt(model.physicalPort.rawValue, 4)
        stream.writeBitsInt(model.stopBit.rawValue, 2)
        stream.writeBitsInt(model.bitParity.rawValue, 4)
        stream.writeBitsInt(model.dataBitsLength.rawValue, 2)
        stream.writeBitsInt(model.handshakeDelimiter.rawValue, 4)
        stream.writeBitsInt(model.handshakeValue.rawValue, 4)
        stream.writeU1(model.timeout)
        return stream
    }

    override fun encode(model: UartSettings): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    /**
     * A new model is filled field by field. Each enum is built with its from function on the raw
     * bits just read.
     */
    override fun decode(stream: TapStreamReader): UartSettings {
        val model = UartSettings()
        model.slv = stream.readU1()
        stream.forwardBits(3)
        model.ofs = stream.readBoolean()
        model.baudRate = stream.readBitsInt(20)
        stream.forwardBits(4)
        model.physicalPort = UartSettings.PhysicalPort.from(stream.readBitsInt(4).toUInt())
        model.stopBit = UartSettings.StopBit.from(stream.readBitsInt(2).toUInt())
        model.bitParity = UartSettings.BitParity.from(stream.readBitsInt(4).toUInt())
        model.dataBitsLength = UartSettings.DataBitsLength.from(stream.readBitsInt(2).toUInt())
        model.handshakeDelimiter = UartSettings.HandshakeDelimiter.from(stream.readBitsInt(4).toUInt())
        model.handshakeValue = UartSettings.Handshake.from(stream.readBitsInt(4).toUInt())
        model.timeout = stream.readU1()
        return model
    }

    override fun decode(rawBodyData: ByteArray): UartSettings {
        return decode(TapStreamReader(rawBodyData))
    }


}
