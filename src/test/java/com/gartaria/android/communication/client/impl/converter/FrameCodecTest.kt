/*
 * Checks the byte layouts that the converters and stream readers and writers produce: bit fields,
 * signed and unsigned integers, enums, the encrypted frame, single packets and multi-request
 * batches. Most cases encode a model, compare the hex, then decode the bytes and compare the
 * result with the model.
 */
package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.model.TapEncryptedFrame
import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.communication.client.impl.model.fromCommand
import com.gartaria.android.core.hexbytes
import com.gartaria.android.core.hexstr
import com.gartaria.android.core.kaitai.ByteBufferStreamWriter
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.request.Command
import com.gartaria.android.device.device.impl.converter.AclEntryConverter
import com.gartaria.android.device.device.impl.converter.InterfaceLockConverter
import com.gartaria.android.device.device.impl.converter.LoraConfigConverter
import com.gartaria.android.device.device.impl.converter.MultiRequestConverter
import com.gartaria.android.device.device.impl.converter.MultiResponseConverter
import com.gartaria.android.device.device.impl.converter.SinglePacketConverter
import com.gartaria.android.device.device.impl.converter.UartSettingsConverter
import com.gartaria.android.device.device.impl.converter.VariableFormatConverter
import com.gartaria.android.device.device.impl.extraconverter.ReversedUartSettingsConverter
import com.gartaria.android.device.device.impl.model.AclEntry
import com.gartaria.android.device.device.impl.model.InterfaceLock
import com.gartaria.android.device.device.impl.model.LoraConfig
import com.gartaria.android.device.device.impl.model.MultiRequest
import com.gartaria.android.device.device.impl.model.MultiResponse
import com.gartaria.android.device.device.impl.model.SinglePacket
import com.gartaria.android.device.device.impl.model.UartSettings
import com.gartaria.android.device.device.impl.model.VariableFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class FrameCodecTest {

    /**
     * Gives the CRC-32 of the bytes as eight uppercase hex digits, zero-padded on the left, so it
     * can be joined to an expected hex string.
     */
    private fun crc(bytes: ByteArray): String {
        val crc = CRC32()
        crc.update(bytes)
        return "%08X".format(crc.value)
    }

    @Test
    fun bitFieldsEncodeMostSignificantBitFirstAndDecodeBack() {
        val acl = AclEntry().apply { create = true; read = true }
        assertEquals("11", AclEntryConverter().encode(acl).hexstr)
        assertEquals(acl, AclEntryConverter().decode("11".hexbytes))

        val lock = InterfaceLock(scramActivated = true, hashPassword = true)
        assertEquals("0018", InterfaceLockConverter().encode(lock).hexstr)
        assertEquals(lock, InterfaceLockConverter().decode("0018".hexbytes))

        // A 20-bit baud rate spans three bytes; the enums share bytes with each other.
        val uart = UartSettings(0x11u, true, 115200, UartSettings.PhysicalPort.RS485, UartSettings.StopBit.TWO,
            UartSettings.BitParity.EVEN, UartSettings.DataBitsLength._8, UartSettings.HandshakeDelimiter.CR_LF,
            UartSettings.Handshake.RTS_CTS, 5u)
        assertEquals("1111C2000A893305", UartSettingsConverter().encode(uart).hexstr)
        assertEquals(uart, UartSettingsConverter().decode("1111C2000A893305".hexbytes))
        // The reversed converter writes the same eight bytes in reverse order: 11 11 C2 00 0A 89
        // 33 05 becomes 05 33 89 0A 00 C2 11 11. It decodes that order back to equal settings.
        assertEquals("0533890A00C21111", ReversedUartSettingsConverter().encode(uart).hexstr)
        assertEquals(uart, ReversedUartSettingsConverter().decode("0533890A00C21111".hexbytes))
    }

    @Test
    fun aPartlyFilledBitByteIsWrittenAndTwoByteSignedValuesReadTwoBytes() {
        val lora = LoraConfig(classB = true, singlePacketEnabled = true)
        // The two flags come out as a single byte, written even though the byte is only partly
        // filled.
        assertEquals("48", LoraConfigConverter().encode(lora).hexstr)
        assertEquals(lora, LoraConfigConverter().decode("48".hexbytes))

        val reader = TapStreamReader("FFFE0001".hexbytes)
        // readS2 reads two bytes big-endian as a signed value: FFFE is 65534 unsigned, which is -2
        // in 16-bit two's complement, and the next bytes 0001 read as 1.
        assertEquals(-2, reader.readS2())
        assertEquals(1, reader.readS2())
    }

    @Test
    fun anEightByteUnsignedValueIsWrittenWholeAndBigEndian() {
        // The 18 bytes fit exactly: two for the U2 plus eight for each LONG.
        val writer = ByteBufferStreamWriter(18)
        writer.writeU2le(1u)
        writer.writeU(3u, ByteBufferStreamWriter.Types.LONG)
        // LONG writes all eight bytes big-endian, so 0x100000002 puts its high word 00000001
        // before 00000002; the U2 above was written little-endian as 0100.
        writer.writeU(0x100000002L, ByteBufferStreamWriter.Types.LONG)
        assertEquals("0100" + "0000000000000003" + "0000000100000002", writer.toBytes().hexstr)
    }

    @Test
    fun enumConvertersWriteTheRawValueAndRejectAnUnknownOne() {
        assertEquals("03", VariableFormatConverter().encode(VariableFormat._32_BITS).hexstr)
        assertEquals(VariableFormat._16_BITS, VariableFormatConverter().decode("02".hexbytes))
        // No VariableFormat has the raw value 07, so decode throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { VariableFormatConverter().decode("07".hexbytes) }
    }

    @Test
    fun encryptedFramePadsToSixteenBytesAndEndsWithItsCrc() {
        val frame = TapEncryptedFrame(1u, 3u, "010203".hexbytes)
        val bytes = TapStreamWriter().writeTapEncryptedFrame(frame).toBytes()
        // id, len, payload, five padding bytes, then the CRC of the twelve bytes before it
        assertEquals("00010003010203" + "0000000000" + crc(bytes.copyOf(12)), bytes.hexstr)
        val read = TapStreamReader(bytes).readTapEncryptedFrame()
        assertArrayEquals(frame.payload, read.payload)
        // The CRC field decodes to the value computed over the first twelve bytes, read as an
        // unsigned 32-bit number.
        assertEquals(crc(bytes.copyOf(12)).toLong(16).toUInt(), read.crc)
    }

    @Test
    fun singlePacketPadsItsPayloadAndCrcCoversAllButSendTime() {
        val packet = SinglePacket().apply {
            sendTime = 0x01020304u
            outerHeader = SinglePacket.OuterHeader().apply {
                packetLength = 32u; packetId = 7u; configVersion = 1u
                messageType = SinglePacket.PacketType.COMMAND; ack = true; senderId = 9u; salt = 0x0A0Bu
            }
            payload = SinglePacket.Payload().apply { logTime = 5u; dataSize = 5u; data = "AABBCCDDEE".hexbytes }
        }
        val bytes = SinglePacketConverter().encode(packet)
        // The body holds packetLength 32, packetId 7, configVersion 1, one byte between
        // configVersion and senderId for type and ack, senderId 9, the salt, logTime 5, dataSize
        // 5, the five data bytes and one zero byte. That makes 24 bytes; adding the four-byte
        // sendTime and the four-byte CRC gives 32, the packetLength set above.
        val expectedBody = "0020" + "0007" + "00000001" + "21" + "09" + "0A0B" + "00000005" + "0005" + "AABBCCDDEE" + "00"
        // The CRC covers the body only, so the sendTime in front lies outside it.
        assertEquals("01020304" + expectedBody + crc(expectedBody.hexbytes), bytes.hexstr)
        val read = SinglePacketConverter().decode(bytes)
        assertEquals(packet.outerHeader, read.outerHeader)
        assertArrayEquals(packet.payload.data, read.payload.data)
    }

    @Test
    fun multiRequestItemsNestTheirRequestBehindItsLength() {
        val request = MultiRequest()
        request.requests.add(MultiRequest.RequestItem(0u, TapRequest.fromCommand(Command.GET("/3//2")),
            MultiRequest.ExpectedResultCode.SUCCESS.rawValue))
        request.requests.add(MultiRequest.RequestItem(0u, TapRequest.fromCommand(Command.PUT("/1029/7/5", "2A".hexbytes)), 255u))
        val bytes = MultiRequestConverter().encode(request)
        // Each item is a two-byte request length, the request bytes, then a one-byte expected
        // code. 0007 covers the seven bytes 010003FFFF0002, and 0008 covers seven bytes plus the
        // value 2A. SUCCESS writes 7F and 255u writes FF.
        assertEquals("0007" + "010003FFFF0002" + "7F" + "0008" + "03040500070005" + "2A" + "FF", bytes.hexstr)
        val read = MultiRequestConverter().decode(bytes)
        assertEquals(2, read.requests.size)
        assertEquals(7u, read.requests[0].requestLen)
        assertEquals(request.requests[1].request, read.requests[1].request)

        // Each response is a two-byte length and that many bytes, where the first byte is the code
        // and the rest are data. So 0003 454142 gives code 0x45 with data 4142, and 0001 84 gives
        // code 0x84 with no data.
        val response = MultiResponseConverter().decode("0003" + "454142" + "0001" + "84")
        assertEquals(listOf(0x45u, 0x84u), response.responses.map { it.response.codeRet })
        assertArrayEquals("4142".hexbytes, response.responses[0].response.data)
        assertEquals("0003454142" + "000184", MultiResponseConverter().encode(response).hexstr)
    }

    private fun MultiResponseConverter.decode(hex: String): MultiResponse = decode(hex.hexbytes)
}
