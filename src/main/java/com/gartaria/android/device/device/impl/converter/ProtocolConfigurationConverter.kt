/*
 * Serialises a ProtocolConfiguration as a packed record: one byte, three bytes of flags plus a
 * 20-bit baud rate, four flag bits plus a 4-bit port, then UART fields, a timeout byte and a
 * nested USB settings block. Encode and decode walk the same fields in the same order and with the
 * same widths, so changing one side means changing the other. The byte-array overloads wrap the
 * stream overloads with a fresh reader or writer.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readProtocolConfigurationUsbSettings
import com.gartaria.android.device.device.impl.frame.writeProtocolConfigurationUsbSettings
import com.gartaria.android.device.device.impl.model.ProtocolConfiguration
import com.gartaria.android.device.device.impl.model.UartSettings
import java.io.IOException

class ProtocolConfigurationConverter : StreamConverter<ProtocolConfiguration>,
    BodyConverter<ProtocolConfiguration> {
    override fun encode(model: ProtocolConfiguration, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU1(model.slv)
        // Three reserved bits, one ofs bit and the 20-bit baud rate make 24 bits, so the next
        // field begins on a byte boundary three bytes after slv.
        stream.forwardBits(3) // reserved bits
        stream.writeBoolean(model.ofs)
        // Twenty bits hold values from 0 to 1,048,575, so a rate such as 115200 fits.
        stream.writeBitsInt(model.baudRate.toUInt(), 20)
        stream.writeBoolean(model.identification)
        stream.forwardBits(1)
        stream.writeBoolean(model.ledStatus)
        // identification, a skipped bit, ledStatus and a skipped bit fill four bits, and with the
        // 4-bit port they complete one byte.
        stream.forwardBits(1)
        // Each UART enum must be set before encoding; an unset one throws here.
        stream.writeBitsInt(model.physicalPort.rawValue, 4)
        stream.writeBitsInt(model.stopBit.rawValue, 2)
        // Stop bit (2) plus parity (4) plus data bits (2) fill the next byte, and the two 4-bit
        // handshake fields fill the one after, so timeout is written byte-aligned.
        stream.writeBitsInt(model.bitParity.rawValue, 4)
        stream.writeBitsInt(model.dataBitsLength.rawValue, 2)
        stream.writeBitsInt(model.handshakeDelimiter.rawValue, 4)
        stream.writeBitsInt(model.handshakeValue.rawValue, 4)
        stream.writeU1(model.timeout)
        stream.writeProtocolConfigurationUsbSettings(model.usbSettings)
        return stream
    }

    @Throws(IOException::class)
    override fun decode(stream: TapStreamReader): ProtocolConfiguration {
        val data = ProtocolConfiguration()
        data.slv = stream.readU1()
        stream.forwardBits(3) // reserved bits
        data.ofs = stream.readBoolean()
        data.baudRate = stream.readBitsInt(20)
        data.identification = stream.readBoolean()
        stream.forwardBits(1)
        data.ledStatus = stream.readBoolean()
        stream.forwardBits(1)
        data.physicalPort = UartSettings.PhysicalPort.from(stream.readBitsInt(4).toUInt())
        data.stopBit = UartSettings.StopBit.from(stream.readBitsInt(2).toUInt())
        data.bitParity = UartSettings.BitParity.from(stream.readBitsInt(4).toUInt())
        data.dataBitsLength = UartSettings.DataBitsLength.from(stream.readBitsInt(2).toUInt())
        data.handshakeDelimiter = UartSettings.HandshakeDelimiter.from(stream.readBitsInt(4).toUInt())
        data.handshakeValue = UartSettings.Handshake.from(stream.readBitsInt(4).toUInt())
        data.timeout = stream.readU1()
        // The USB settings block starts at byte 8 of the record, after the seven packed bytes and
        // the timeout byte, and its layout is left to readProtocolConfigurationUsbSettings.
        data.usbSettings = stream.readProtocolConfigurationUsbSettings()
        return data
    }

    @Throws(IOException::class)
    override fun decode(rawBodyData: ByteArray): ProtocolConfiguration {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: ProtocolConfiguration): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: ProtocolConfigurationConverter? = null

        fun instance(): ProtocolConfigurationConverter {
            if (_instance == null) {
                _instance =
                    ProtocolConfigurationConverter()
            }
            return _instance!!
        }
    }
}
