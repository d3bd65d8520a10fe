/*
 * Converts between the device model classes and their byte layout: TapStreamReader extensions
 * build the models and TapStreamWriter extensions encode them. Each reader fills a fresh model
 * inside apply, taking fields in stream order. Each writer emits the same fields in the same order
 * and returns the writer so calls can be chained. Composite models are built by calling the
 * readers and writers of their parts. When reading, the multi-request and multi-response bodies
 * hand each embedded message to the request and response converters through a length-bounded
 * sub-stream. Reserved bits are passed over with forwardBits on both sides and are not kept in any
 * model, so a layout change has to be made to the reader and the writer together.
 */
package com.gartaria.android.device.device.impl.frame

import com.gartaria.android.communication.client.impl.converter.readTapRequest
import com.gartaria.android.communication.client.impl.converter.readTapResponse
import com.gartaria.android.communication.client.impl.converter.writeTapResponse
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.device.impl.model.AclEntries
import com.gartaria.android.device.device.impl.model.AclEntry
import com.gartaria.android.device.device.impl.model.AdpControlIn
import com.gartaria.android.device.device.impl.model.AdpControlOut
import com.gartaria.android.device.device.impl.model.AdpStats
import com.gartaria.android.device.device.impl.model.AvailableFunction
import com.gartaria.android.device.device.impl.model.CrcCheckBody
import com.gartaria.android.device.device.impl.model.DataLogOption
import com.gartaria.android.device.device.impl.model.EncryptedIVCommand
import com.gartaria.android.device.device.impl.model.EncryptedIVResponse
import com.gartaria.android.device.device.impl.model.InterfaceLock
import com.gartaria.android.device.device.impl.model.LoginCredential
import com.gartaria.android.device.device.impl.model.LoginCredentialHashed
import com.gartaria.android.device.device.impl.model.LoraConfig
import com.gartaria.android.device.device.impl.model.Lwm2mTlv
import com.gartaria.android.device.device.impl.model.MemoryInfo
import com.gartaria.android.device.device.impl.model.MemoryWriteInfo
import com.gartaria.android.device.device.impl.model.ModbusOptions
import com.gartaria.android.device.device.impl.model.ModbusWriteOptions
import com.gartaria.android.device.device.impl.model.MultiRequest
import com.gartaria.android.device.device.impl.model.MultiResponse
import com.gartaria.android.device.device.impl.model.ProtocolConfiguration
import com.gartaria.android.device.device.impl.model.ReadWriteRights
import com.gartaria.android.device.device.impl.model.ScramLoginParams
import com.gartaria.android.device.device.impl.model.ScramLoginResponseBody
import com.gartaria.android.device.device.impl.model.SinglePacket
import com.gartaria.android.device.device.impl.model.SinglePacketPart
import com.gartaria.android.device.device.impl.model.SinglePacketStoreInfo
import com.gartaria.android.device.device.impl.model.TapVersion
import com.gartaria.android.device.device.impl.model.TargetComStats
import com.gartaria.android.device.device.impl.model.Types
import com.gartaria.android.device.device.impl.model.UartSettings
import com.gartaria.android.device.device.impl.model.VariableFormat

/**
 * Reads no bytes and returns an empty Types; writeTypes at the end likewise writes nothing, so the
 * pair describes a zero-length body.
 */
fun TapStreamReader.readTypes(): Types {
    return Types()}
/**
 * Three skipped bits and five flags make 8 bits when each flag takes one bit, so an entry is one
 * byte; readAclEntries repeats this until the stream ends.
 */
fun TapStreamReader.readAclEntry(): AclEntry {
    return AclEntry().apply {
        forwardBits(3)
        this.create = readBoolean()
        this.delete = readBoolean()
        this.execute = readBoolean()
        this.write = readBoolean()
        this.read = readBoolean()
    }
}
/**
 * Nine bytes: a 4-byte address, a 4-byte length and a 1-byte format code mapped through
 * VariableFormat.from; writeMemoryInfo puts format.rawValue back in the same slot.
 */
fun TapStreamReader.readMemoryInfo(): MemoryInfo {
    return MemoryInfo().apply {
        this.address = readU4()
        this.length = readU4()
        this.format = VariableFormat.from(readU1())
    }
}
/**
 * The 9-byte MemoryInfo comes first and the no-argument readBytes last, so data is the tail of the
 * body after that header; writeMemoryWriteInfo writes it back with no length prefix.
 */
fun TapStreamReader.readMemoryWriteInfo(): MemoryWriteInfo {
    return MemoryWriteInfo().apply {
        this.info = readMemoryInfo()
        this.data = readBytes()
    }
}
/**
 * A 2-byte group id, then one byte holding six skipped bits and the write and read flags, three
 * bytes in all.
 */
fun TapStreamReader.readReadWriteRights(): ReadWriteRights {
    return ReadWriteRights().apply {
        this.groupId = readU2()
        forwardBits(6)
        this.write = readBoolean()
        this.read = readBoolean()
    }
}
/**
 * Two bytes of bit fields: six skipped bits, then security and qos, then five skipped bits, then
 * logOnChange, rollingMode and autorun. Nothing else marks these positions, so the writer must
 * keep this exact order.
 */
fun TapStreamReader.readDataLogOption(): DataLogOption {
    return DataLogOption().apply {
        forwardBits(6)
        this.security = readBoolean()
        this.qos = readBoolean()
        forwardBits(5)
        this.logOnChange = readBoolean()
        this.rollingMode = readBoolean()
        this.autorun = readBoolean()
    }
}
/**
 * Eight bytes: slv (1); three skipped bits, ofs and a 20-bit baud rate (3); four skipped bits and
 * a 4-bit port (1); stop bits 2, parity 4 and data bits 2 (1); delimiter 4 and handshake 4 (1);
 * and timeout (1).
 */
fun TapStreamReader.readUartSettings(): UartSettings {
    return UartSettings().apply {
        this.slv = readU1()
        forwardBits(3)
        this.ofs = readBoolean()
        // Twenty bits hold values up to 1,048,575, so a rate such as 115200 fits; the writer
        // converts it with toUInt before writing 20 bits.
        this.baudRate = readBitsInt(20)
        forwardBits(4)
        // Each bit group is widened to UInt for the enum's from lookup; the widths here must match
        // those in writeUartSettings and readProtocolConfiguration.
        this.physicalPort = UartSettings.PhysicalPort.from(readBitsInt(4).toUInt())
        this.stopBit = UartSettings.StopBit.from(readBitsInt(2).toUInt())
        this.bitParity = UartSettings.BitParity.from(readBitsInt(4).toUInt())
        this.dataBitsLength = UartSettings.DataBitsLength.from(readBitsInt(2).toUInt())
        this.handshakeDelimiter = UartSettings.HandshakeDelimiter.from(readBitsInt(4).toUInt())
        this.handshakeValue = UartSettings.Handshake.from(readBitsInt(4).toUInt())
        this.timeout = readU1()
    }
}
/**
 * The first eight bytes match readUartSettings, except that the four bits skipped there hold
 * identification, a skipped bit, ledStatus and another skipped bit. The enums reuse the
 * UartSettings types, and everything after timeout is USB alias data.
 */
fun TapStreamReader.readProtocolConfiguration(): ProtocolConfiguration {
    return ProtocolConfiguration().apply {
        this.slv = readU1()
        forwardBits(3)
        this.ofs = readBoolean()
        this.baudRate = readBitsInt(20)
        this.identification = readBoolean()
        forwardBits(1)
        this.ledStatus = readBoolean()
        forwardBits(1)
        this.physicalPort = UartSettings.PhysicalPort.from(readBitsInt(4).toUInt())
        this.stopBit = UartSettings.StopBit.from(readBitsInt(2).toUInt())
        this.bitParity = UartSettings.BitParity.from(readBitsInt(4).toUInt())
        this.dataBitsLength = UartSettings.DataBitsLength.from(readBitsInt(2).toUInt())
        this.handshakeDelimiter = UartSettings.HandshakeDelimiter.from(readBitsInt(4).toUInt())
        this.handshakeValue = UartSettings.Handshake.from(readBitsInt(4).toUInt())
        this.timeout = readU1()
        // No length or count is stored for the alias list, so it has to be the last field; it
        // consumes aliases until the stream ends.
        this.usbSettings = readProtocolConfigurationUsbSettings()
    }
}
/**
 * Loops until isEof, so an empty remainder gives an empty alias list. Each alias is five bytes, so
 * a 10-byte remainder gives two aliases.
 */
fun TapStreamReader.readProtocolConfigurationUsbSettings(): ProtocolConfiguration.UsbSettings {
    return ProtocolConfiguration.UsbSettings().apply {
        while(!isEof()) {
            this.aliases.add(readProtocolConfigurationUsbAlias())
        }
    }
}
/**
 * Five bytes: pid and vid kept as raw 2-byte arrays rather than numbers, then the 1-byte equ.
 */
fun TapStreamReader.readProtocolConfigurationUsbAlias(): ProtocolConfiguration.UsbAlias {
    return ProtocolConfiguration.UsbAlias().apply {
        this.pid = readBytes(2L)
        this.vid = readBytes(2L)
        this.equ = readU1()
    }
}
/**
 * Four bytes: a 1-byte major, a 1-byte minor and a 2-byte patch, so patch can exceed 255 while the
 * other two cannot.
 */
fun TapStreamReader.readTapVersion(): TapVersion {
    return TapVersion().apply {
        this.major = readU1()
        this.minor = readU1()
        this.patch = readU2()
    }
}
/**
 * The first byte is split 2 + 1 + 2 + 3 bits into identifierType, identifierLength, lengthType and
 * other, followed by a 1-byte identifier and a 2-byte len.
 */
fun TapStreamReader.readLwm2mTlv(): Lwm2mTlv {
    return Lwm2mTlv().apply {
        this.identifierType = readBitsInt(2)
        this.identifierLength = readBoolean()
        this.lengthType = readBitsInt(2)
        this.other = readBitsInt(3)
        this.identifier = readBytes(1L)
        this.len = readU2()
        // value takes the tail after len; writeLwm2mTlv writes len as stored and value as given,
        // each on its own.
        this.value = readBytes()
    }
}
/**
 * Eight and then three skipped bits, eleven in all, come before the five flags, so the lock fits
 * in 16 bits.
 */
fun TapStreamReader.readInterfaceLock(): InterfaceLock {
    return InterfaceLock().apply {
        forwardBits(8)
        forwardBits(3)
        this.scramActivated = readBoolean()
        this.hashPassword = readBoolean()
        this.factoryReset = readBoolean()
        this.resourceLogUid = readBoolean()
        this.resourceFactory = readBoolean()
    }
}
/**
 * Thirty-two bytes: username and password each sit in a fixed 16-byte string field, and the writer
 * writes them back with writeStr at the same width.
 */
fun TapStreamReader.readLoginCredential(): LoginCredential {
    return LoginCredential().apply {
        this.username = readStr(16L)
        this.password = readStr(16L)
    }
}
/**
 * The same 16-byte username, but the password is 16 raw bytes. writeLoginCredentialHashed writes
 * the array as stored, so it must hold exactly 16 bytes for the layout to match.
 */
fun TapStreamReader.readLoginCredentialHashed(): LoginCredentialHashed {
    return LoginCredentialHashed().apply {
        this.username = readStr(16L)
        this.password = readBytes(16L)
    }
}
/**
 * Twenty bytes: the 16-byte username and a 4-byte clientNonce.
 */
fun TapStreamReader.readScramLoginParams(): ScramLoginParams {
    return ScramLoginParams().apply {
        this.username = readStr(16L)
        this.clientNonce = readU4()
    }
}
/**
 * Twelve bytes: serverNonce, a 4-byte salt kept as raw bytes, and the 4-byte iteration count.
 */
fun TapStreamReader.readScramLoginResponseBody(): ScramLoginResponseBody {
    return ScramLoginResponseBody().apply {
        this.serverNonce = readU4()
        this.salt = readBytes(4L)
        this.iterationNumber = readU4()
    }
}
/**
 * Two 4-byte counters, failures first, eight bytes in all.
 */
fun TapStreamReader.readTargetComStats(): TargetComStats {
    return TargetComStats().apply {
        this.nbFailCom = readU4()
        this.nbSuccessfulCom = readU4()
    }
}
/**
 * One byte: six skipped bits, then the debug and dataLog flags.
 */
fun TapStreamReader.readAvailableFunction(): AvailableFunction {
    return AvailableFunction().apply {
        forwardBits(6)
        this.debug = readBoolean()
        this.dataLog = readBoolean()
    }
}
/**
 * Takes items until the stream ends, so this body carries no item count and must fill the stream
 * it is read from; an empty stream gives an empty request list.
 */
fun TapStreamReader.readMultiRequest(): MultiRequest {
    return MultiRequest().apply {
        while(!isEof()) {
            this.requests.add(readMultiRequestRequestItem())
        }
    }
}
/**
 * Each item is a 2-byte length, then a request parsed by readTapRequest from a sub-stream of
 * exactly that many bytes, then a 1-byte expected return code.
 */
fun TapStreamReader.readMultiRequestRequestItem(): MultiRequest.RequestItem {
    return MultiRequest.RequestItem().apply {
        this.requestLen = readU2()
        // Bounding the request by requestLen keeps readTapRequest inside its own bytes; for
        // example, requestLen 7 gives it a 7-byte window.
        this.request = subStream(this.requestLen.toLong()).readTapRequest()
        // Read from this reader, not from the sub-stream created for the request.
        this.expectedCodeRet = readU1()
    }
}
/**
 * Uses the same rule as readMultiRequest: items run to the end of the stream and there is no
 * count.
 */
fun TapStreamReader.readMultiResponse(): MultiResponse {
    return MultiResponse().apply {
        while(!isEof()) {
            this.responses.add(readMultiResponseResponseItem())
        }
    }
}
/**
 * A 2-byte length and a response parsed from a sub-stream of that length; unlike request items,
 * nothing follows the response.
 */
fun TapStreamReader.readMultiResponseResponseItem(): MultiResponse.ResponseItem {
    return MultiResponse.ResponseItem().apply {
        this.responseLen = readU2()
        this.response = subStream(this.responseLen.toLong()).readTapResponse()
    }
}
/**
 * Twelve bytes: address, size and crc, 4 bytes each.
 */
fun TapStreamReader.readCrcCheckBody(): CrcCheckBody {
    return CrcCheckBody().apply {
        this.address = readU4()
        this.size = readU4()
        this.crc = readU4()
    }
}
/**
 * A 4-byte sendTime, then the 12-byte outer header, then the payload with its data, padding and
 * CRC.
 */
fun TapStreamReader.readSinglePacket(): SinglePacket {
    return SinglePacket().apply {
        this.sendTime = readU4()
        this.outerHeader = readSinglePacketOuterHeader()
        this.payload = readSinglePacketPayload()
    }
}
/**
 * Twelve bytes: packetLength, packetId and configVersion; then one byte made of a 4-bit message
 * type, two skipped bits and the encryption and ack flags; then senderId and a 2-byte salt.
 */
fun TapStreamReader.readSinglePacketOuterHeader(): SinglePacket.OuterHeader {
    return SinglePacket.OuterHeader().apply {
        this.packetLength = readU2()
        this.packetId = readU2()
        this.configVersion = readU4()
        this.messageType = SinglePacket.PacketType.from(readBitsInt(4).toUInt())
        forwardBits(2)
        this.encryption = readBoolean()
        this.ack = readBoolean()
        this.senderId = readU1()
        this.salt = readU2()
    }
}
/**
 * Payload order: a 4-byte logTime, a 2-byte dataSize, dataSize bytes of data, the padding, then a
 * 4-byte crc.
 */
fun TapStreamReader.readSinglePacketPayload(): SinglePacket.Payload {
    return SinglePacket.Payload().apply {
        this.logTime = readU4()
        this.dataSize = readU2()
        this.data = readBytes(this.dataSize.toLong())
        // Padding up to a 4-byte boundary
        this.padding = readBytes((4L - ((this.dataSize.toLong() + 10L) % 4L)) % 4L)
        // Worked sizes: dataSize 5 gives (5 + 10) % 4 = 3 and 4 - 3 = 1 padding byte. dataSize 6
        // gives 16 % 4 = 0, and the outer % 4 turns the resulting 4 into 0 bytes.
        this.crc = readU4()
    }
}
/**
 * One byte per entry, read until the stream ends, so a 3-byte body yields three entries and an
 * empty body yields none.
 */
fun TapStreamReader.readAclEntries(): AclEntries {
    return AclEntries().apply {
        while(!isEof()) {
            this.items.add(readAclEntry())
        }
    }
}
/**
 * Five flags read in a row with no skipped bits; writeLoraConfig writes them in the same order.
 */
fun TapStreamReader.readLoraConfig(): LoraConfig {
    return LoraConfig().apply {
        this.classA = readBoolean()
        this.classB = readBoolean()
        this.classC = readBoolean()
        this.dataLoggingEnabled = readBoolean()
        this.singlePacketEnabled = readBoolean()
    }
}
fun TapStreamReader.readSinglePacketPart(): SinglePacketPart {
    return SinglePacketPart().apply {
        this.len = readU2()
        this.offset = readU2()
        // The data length is len times 16, so len counts 16-byte blocks: len 3 reads 48 bytes.
        // offset plays no part in the size.
        this.data = readBytes(this.len.toLong() * 16L)
    }
}
/**
 * Nine bytes: six skipped bits and a 2-bit object type in the first byte, then slave (1), address
 * (2), length (4) and format (1).
 */
fun TapStreamReader.readModbusOptions(): ModbusOptions {
    return ModbusOptions().apply {
        forwardBits(6)
        this.objectType = ModbusOptions.ObjectType.from(readBitsInt(2).toUInt())
        this.slave = readU1()
        this.address = readU2()
        this.length = readU4()
        this.format = VariableFormat.from(readU1())
    }
}
/**
 * The 9-byte options header, then the rest of the body as data, which is written back without a
 * length prefix.
 */
fun TapStreamReader.readModbusWriteOptions(): ModbusWriteOptions {
    return ModbusWriteOptions().apply {
        this.options = readModbusOptions()
        this.data = readBytes()
    }
}
/**
 * Four bytes: 24 skipped bits and a 1-byte state code.
 */
fun TapStreamReader.readSinglePacketStoreInfo(): SinglePacketStoreInfo {
    return SinglePacketStoreInfo().apply {
        forwardBits(24)
        this.state = SinglePacketStoreInfo.State.from(readU1())
    }
}
/**
 * Four bytes: a 2-byte command code mapped through AdpControlIn.Command.from, and a 2-byte param.
 */
fun TapStreamReader.readAdpControlIn(): AdpControlIn {
    return AdpControlIn().apply {
        this.command = AdpControlIn.Command.from(readU2())
        this.param = readU2()
    }
}
/**
 * The same 4-byte shape as AdpControlIn, with a result code where the command would be.
 */
fun TapStreamReader.readAdpControlOut(): AdpControlOut {
    return AdpControlOut().apply {
        this.resultCode = AdpControlOut.ResultCode.from(readU2())
        this.param = readU2()
    }
}
/**
 * A fixed 68-byte block: header 8, state 4, uart 8, usb 8, current 4, com 8, battery 4 and intern
 * 24. current and battery stay raw 4-byte arrays.
 */
fun TapStreamReader.readAdpStats(): AdpStats {
    return AdpStats().apply {
        this.header = readAdpStatsHeader()
        this.state = readAdpStatsState()
        this.uart = readAdpStatsUart()
        this.usb = readAdpStatsUsb()
        this.current = readBytes(4L)
        this.com = readAdpStatsCom()
        this.battery = readBytes(4L)
        this.intern = readAdpStatsIntern()
    }
}
/**
 * Eight bytes: two skipped bytes, the 3-byte version, a 1-byte error code and two more skipped
 * bytes.
 */
fun TapStreamReader.readAdpStatsHeader(): AdpStats.Header {
    return AdpStats.Header().apply {
        forwardBits(16)
        this.version = readAdpStatsVersion()
        this.errorCode = readU1()
        forwardBits(16)
    }
}
/**
 * Three single-byte parts, unlike TapVersion, whose patch takes two bytes.
 */
fun TapStreamReader.readAdpStatsVersion(): AdpStats.Version {
    return AdpStats.Version().apply {
        this.major = readU1()
        this.minor = readU1()
        this.patch = readU1()
    }
}
/**
 * Twenty-four bytes: time and nbBoots (4 each), five 2-byte counters, two skipped bytes, then a
 * 4-byte temperature. All are kept as raw byte arrays, so their numeric reading is left to
 * callers.
 */
fun TapStreamReader.readAdpStatsIntern(): AdpStats.Intern {
    return AdpStats.Intern().apply {
        this.time = readBytes(4L)
        this.nbBoots = readBytes(4L)
        this.nbShutdown = readBytes(2L)
        this.nbAdpFault = readBytes(2L)
        this.nbAdpMemFault = readBytes(2L)
        this.nbAdpBusFault = readBytes(2L)
        this.nbAdpUsageFault = readBytes(2L)
        forwardBits(16)
        this.temperature = readBytes(4L)
    }
}
/**
 * Four bytes: seven skipped bits and the usbDisconnected flag fill the first byte, then 24 more
 * bits are skipped.
 */
fun TapStreamReader.readAdpStatsState(): AdpStats.State {
    return AdpStats.State().apply {
        forwardBits(7)
        this.usbDisconnected = readBoolean()
        forwardBits(24)
    }
}
/**
 * Seven 1-byte error counters and one skipped byte, eight bytes in all.
 */
fun TapStreamReader.readAdpStatsUart(): AdpStats.Uart {
    return AdpStats.Uart().apply {
        this.nbPartityError = readU1()
        this.nbNoiseError = readU1()
        this.nbFrameError = readU1()
        this.nbDmaError = readU1()
        this.nbTxError = readU1()
        this.nbRxError = readU1()
        this.nbOverRun = readU1()
        forwardBits(8)
    }
}
/**
 * Six 1-byte counters and two skipped bytes, eight bytes in all.
 */
fun TapStreamReader.readAdpStatsUsb(): AdpStats.Usb {
    return AdpStats.Usb().apply {
        this.nbFail = readU1()
        this.nbTimeout = readU1()
        this.nbError = readU1()
        this.nbUnknownClass = readU1()
        this.nbDisconnect = readU1()
        this.nbOff = readU1()
        forwardBits(16)
    }
}
/**
 * Three 1-byte counters, a skipped byte, then nbComAdp as 4 raw bytes, eight bytes in all.
 */
fun TapStreamReader.readAdpStatsCom(): AdpStats.Com {
    return AdpStats.Com().apply {
        this.txBufferOverRun = readU1()
        this.rxBufferOverRun = readU1()
        this.nbErrorSettings = readU1()
        forwardBits(8)
        this.nbComAdp = readBytes(4L)
    }
}
/**
 * A fixed 16-byte IV, then the command bytes as the tail of the body; the command is kept as raw
 * bytes and not parsed here.
 */
fun TapStreamReader.readEncryptedIVCommand(): EncryptedIVCommand {
    return EncryptedIVCommand().apply {
        this.iv = readBytes(16L)
        this.command = readBytes()
    }
}
/**
 * The same layout as EncryptedIVCommand, with the response as the tail.
 */
fun TapStreamReader.readEncryptedIVResponse(): EncryptedIVResponse {
    return EncryptedIVResponse().apply {
        this.iv = readBytes(16L)
        this.response = readBytes()
    }
}
/**
 * Mirrors readAclEntry: three skipped bits, then the flags in the order create, delete, execute,
 * write, read.
 */
fun TapStreamWriter.writeAclEntry(model: AclEntry): TapStreamWriter {
    forwardBits(3)
    writeBoolean(model.create)
    writeBoolean(model.delete)
    writeBoolean(model.execute)
    writeBoolean(model.write)
    writeBoolean(model.read)
    return this
}
/**
 * format is written through its rawValue, the inverse of VariableFormat.from in the reader.
 */
fun TapStreamWriter.writeMemoryInfo(model: MemoryInfo): TapStreamWriter {
    writeU4(model.address)
    writeU4(model.length)
    writeU1(model.format.rawValue)
    return this
}
/**
 * data has no length prefix, so this body must end the stream for readMemoryWriteInfo to recover
 * it.
 */
fun TapStreamWriter.writeMemoryWriteInfo(model: MemoryWriteInfo): TapStreamWriter {
    writeMemoryInfo(model.info)
    writeBytes(model.data)
    return this
}
/**
 * write comes before read here and in readReadWriteRights; swapping the two lines would swap the
 * rights on the wire.
 */
fun TapStreamWriter.writeReadWriteRights(model: ReadWriteRights): TapStreamWriter {
    writeU2(model.groupId)
    forwardBits(6)
    writeBoolean(model.write)
    writeBoolean(model.read)
    return this
}
/**
 * Uses the same two-byte bit order as readDataLogOption, with the skips at 6 and 5 bits.
 */
fun TapStreamWriter.writeDataLogOption(model: DataLogOption): TapStreamWriter {
    forwardBits(6)
    writeBoolean(model.security)
    writeBoolean(model.qos)
    forwardBits(5)
    writeBoolean(model.logOnChange)
    writeBoolean(model.rollingMode)
    writeBoolean(model.autorun)
    return this
}
/**
 * The bit widths must add up the same way as in readUartSettings (3 + 1 + 20, 4 + 4, 2 + 4 + 2, 4
 * + 4), or every later field shifts.
 */
fun TapStreamWriter.writeUartSettings(model: UartSettings): TapStreamWriter {
    writeU1(model.slv)
    forwardBits(3)
    writeBoolean(model.ofs)
    writeBitsInt(model.baudRate.toUInt(), 20)
    forwardBits(4)
    // Reading an enum that was never set throws, so a model passes through this writer only when
    // all enums are set.
    writeBitsInt(model.physicalPort.rawValue, 4)
    writeBitsInt(model.stopBit.rawValue, 2)
    writeBitsInt(model.bitParity.rawValue, 4)
    writeBitsInt(model.dataBitsLength.rawValue, 2)
    writeBitsInt(model.handshakeDelimiter.rawValue, 4)
    writeBitsInt(model.handshakeValue.rawValue, 4)
    writeU1(model.timeout)
    return this
}
/**
 * Matches writeUartSettings, except that the four reserved bits after the baud rate carry
 * identification, ledStatus and two skipped bits, and the USB aliases follow timeout.
 */
fun TapStreamWriter.writeProtocolConfiguration(model: ProtocolConfiguration): TapStreamWriter {
    writeU1(model.slv)
    forwardBits(3)
    writeBoolean(model.ofs)
    writeBitsInt(model.baudRate.toUInt(), 20)
    writeBoolean(model.identification)
    forwardBits(1)
    writeBoolean(model.ledStatus)
    forwardBits(1)
    writeBitsInt(model.physicalPort.rawValue, 4)
    writeBitsInt(model.stopBit.rawValue, 2)
    writeBitsInt(model.bitParity.rawValue, 4)
    writeBitsInt(model.dataBitsLength.rawValue, 2)
    writeBitsInt(model.handshakeDelimiter.rawValue, 4)
    writeBitsInt(model.handshakeValue.rawValue, 4)
    writeU1(model.timeout)
    // Aliases are written with no count, matching the reader, which takes them until the end of
    // the stream.
    writeProtocolConfigurationUsbSettings(model.usbSettings)
    return this
}
/**
 * An overload that lets callers pass the model to a plain write call; it only delegates.
 */
fun TapStreamWriter.write(model: ProtocolConfiguration.UsbSettings): TapStreamWriter {
    return writeProtocolConfigurationUsbSettings(model)
}
/**
 * Writes each alias in list order; an empty list writes nothing.
 */
fun TapStreamWriter.writeProtocolConfigurationUsbSettings(model: ProtocolConfiguration.UsbSettings): TapStreamWriter {
    model.aliases.forEach {
        writeProtocolConfigurationUsbAlias(it)
    }
    return this
}
fun TapStreamWriter.write(model: ProtocolConfiguration.UsbAlias): TapStreamWriter {
    return writeProtocolConfigurationUsbAlias(model)
}
/**
 * pid and vid go out as stored, so each must be 2 bytes to match
 * readProtocolConfigurationUsbAlias.
 */
fun TapStreamWriter.writeProtocolConfigurationUsbAlias(model: ProtocolConfiguration.UsbAlias): TapStreamWriter {
    writeBytes(model.pid)
    writeBytes(model.vid)
    writeU1(model.equ)
    return this
}
fun TapStreamWriter.writeTapVersion(model: TapVersion): TapStreamWriter {
    writeU1(model.major)
    writeU1(model.minor)
    writeU2(model.patch)
    return this
}
/**
 * The four header fields are converted with toUInt and written at 2, 1, 2 and 3 bits to rebuild
 * the first byte.
 */
fun TapStreamWriter.writeLwm2mTlv(model: Lwm2mTlv): TapStreamWriter {
    writeBitsInt(model.identifierType.toUInt(), 2)
    writeBoolean(model.identifierLength)
    writeBitsInt(model.lengthType.toUInt(), 2)
    writeBitsInt(model.other.toUInt(), 3)
    writeBytes(model.identifier)
    writeU2(model.len)
    writeBytes(model.value)
    return this
}
/**
 * Skips 8 and then 3 bits, as the reader does, before the five flags.
 */
fun TapStreamWriter.writeInterfaceLock(model: InterfaceLock): TapStreamWriter {
    forwardBits(8)
    forwardBits(3)
    writeBoolean(model.scramActivated)
    writeBoolean(model.hashPassword)
    writeBoolean(model.factoryReset)
    writeBoolean(model.resourceLogUid)
    writeBoolean(model.resourceFactory)
    return this
}
fun TapStreamWriter.writeLoginCredential(model: LoginCredential): TapStreamWriter {
    writeStr(model.username, 16)
    writeStr(model.password, 16)
    return this
}
/**
 * The password array goes out unchanged, with no width given, so its length alone decides how many
 * bytes follow the username.
 */
fun TapStreamWriter.writeLoginCredentialHashed(model: LoginCredentialHashed): TapStreamWriter {
    writeStr(model.username, 16)
    writeBytes(model.password)
    return this
}
fun TapStreamWriter.writeScramLoginParams(model: ScramLoginParams): TapStreamWriter {
    writeStr(model.username, 16)
    writeU4(model.clientNonce)
    return this
}
fun TapStreamWriter.writeScramLoginResponseBody(model: ScramLoginResponseBody): TapStreamWriter {
    writeU4(model.serverNonce)
    writeBytes(model.salt)
    writeU4(model.iterationNumber)
    return this
}
fun TapStreamWriter.writeTargetComStats(model: TargetComStats): TapStreamWriter {
    writeU4(model.nbFailCom)
    writeU4(model.nbSuccessfulCom)
    return this
}
fun TapStreamWriter.writeAvailableFunction(model: AvailableFunction): TapStreamWriter {
    forwardBits(6)
    writeBoolean(model.debug)
    writeBoolean(model.dataLog)
    return this
}
/**
 * Items are written back to back with no count, matching readMultiRequest.
 */
fun TapStreamWriter.writeMultiRequest(model: MultiRequest): TapStreamWriter {
    model.requests.forEach {
        writeMultiRequestRequestItem(it)
    }
    return this
}
fun TapStreamWriter.write(model: MultiRequest.RequestItem): TapStreamWriter {
    return writeMultiRequestRequestItem(model)
}
fun TapStreamWriter.writeMultiResponse(model: MultiResponse): TapStreamWriter {
    model.responses.forEach {
        writeMultiResponseResponseItem(it)
    }
    return this
}
fun TapStreamWriter.write(model: MultiResponse.ResponseItem): TapStreamWriter {
    return writeMultiResponseResponseItem(model)
}
/**
 * responseLen is written as stored, not measured from the encoded response, so it must equal the
 * size writeTapResponse produces or the reader's sub-stream window will be off.
 */
fun TapStreamWriter.writeMultiResponseResponseItem(model: MultiResponse.ResponseItem): TapStreamWriter {
    writeU2(model.responseLen)
    writeTapResponse(model.response)
    return this
}
fun TapStreamWriter.writeCrcCheckBody(model: CrcCheckBody): TapStreamWriter {
    writeU4(model.address)
    writeU4(model.size)
    writeU4(model.crc)
    return this
}
/**
 * Writes sendTime, header and payload in the reader's order.
 */
fun TapStreamWriter.writeSinglePacket(model: SinglePacket): TapStreamWriter {
    writeU4(model.sendTime)
    writeSinglePacketOuterHeader(model.outerHeader)
    writeSinglePacketPayload(model.payload)
    return this
}
fun TapStreamWriter.write(model: SinglePacket.OuterHeader): TapStreamWriter {
    return writeSinglePacketOuterHeader(model)
}
/**
 * messageType.rawValue goes into 4 bits, followed by two skipped bits and the encryption and ack
 * flags to fill one byte.
 */
fun TapStreamWriter.writeSinglePacketOuterHeader(model: SinglePacket.OuterHeader): TapStreamWriter {
    writeU2(model.packetLength)
    writeU2(model.packetId)
    writeU4(model.configVersion)
    writeBitsInt(model.messageType.rawValue, 4)
    forwardBits(2)
    writeBoolean(model.encryption)
    writeBoolean(model.ack)
    writeU1(model.senderId)
    writeU2(model.salt)
    return this
}
fun TapStreamWriter.write(model: SinglePacket.Payload): TapStreamWriter {
    return writeSinglePacketPayload(model)
}
/**
 * The padding length uses the same expression as readSinglePacketPayload, so both sides agree on
 * how many padding bytes follow data.
 */
fun TapStreamWriter.writeSinglePacketPayload(model: SinglePacket.Payload): TapStreamWriter {
    writeU4(model.logTime)
    writeU2(model.dataSize)
    writeBytes(model.data)
    // Padding up to a 4-byte boundary
    writeFunction("padding", null, model.padding, (4L - ((model.dataSize.toLong() + 10L) % 4L)) % 4L)
    // The CRC comes from appendCRC rather than from model.crc, which this writer never reads.
    appendCRC(4)
    return this
}
fun TapStreamWriter.writeAclEntries(model: AclEntries): TapStreamWriter {
    model.items.forEach {
        writeAclEntry(it)
    }
    return this
}
/**
 * Five flags in the same order as readLoraConfig.
 */
fun TapStreamWriter.writeLoraConfig(model: LoraConfig): TapStreamWriter {
    writeBoolean(model.classA)
    writeBoolean(model.classB)
    writeBoolean(model.classC)
    writeBoolean(model.dataLoggingEnabled)
    writeBoolean(model.singlePacketEnabled)
    return this
}
/**
 * len is written as stored and data as given, so data must hold len * 16 bytes for
 * readSinglePacketPart to read the same part back.
 */
fun TapStreamWriter.writeSinglePacketPart(model: SinglePacketPart): TapStreamWriter {
    writeU2(model.len)
    writeU2(model.offset)
    writeBytes(model.data)
    return this
}
/**
 * Six skipped bits before the 2-bit object type, as in readModbusOptions.
 */
fun TapStreamWriter.writeModbusOptions(model: ModbusOptions): TapStreamWriter {
    forwardBits(6)
    writeBitsInt(model.objectType.rawValue, 2)
    writeU1(model.slave)
    writeU2(model.address)
    writeU4(model.length)
    writeU1(model.format.rawValue)
    return this
}
fun TapStreamWriter.writeModbusWriteOptions(model: ModbusWriteOptions): TapStreamWriter {
    writeModbusOptions(model.options)
    writeBytes(model.data)
    return this
}
/**
 * 24 skipped bits and the state's rawValue, four bytes in all.
 */
fun TapStreamWriter.writeSinglePacketStoreInfo(model: SinglePacketStoreInfo): TapStreamWriter {
    forwardBits(24)
    writeU1(model.state.rawValue)
    return this
}
fun TapStreamWriter.writeAdpControlIn(model: AdpControlIn): TapStreamWriter {
    writeU2(model.command.rawValue)
    writeU2(model.param)
    return this
}
fun TapStreamWriter.writeAdpControlOut(model: AdpControlOut): TapStreamWriter {
    writeU2(model.resultCode.rawValue)
    writeU2(model.param)
    return this
}
/**
 * Writes the eight sections in the reader's order. current and battery go out as raw arrays and
 * must stay 4 bytes each to keep later sections aligned.
 */
fun TapStreamWriter.writeAdpStats(model: AdpStats): TapStreamWriter {
    writeAdpStatsHeader(model.header)
    writeAdpStatsState(model.state)
    writeAdpStatsUart(model.uart)
    writeAdpStatsUsb(model.usb)
    writeBytes(model.current)
    writeAdpStatsCom(model.com)
    writeBytes(model.battery)
    writeAdpStatsIntern(model.intern)
    return this
}
fun TapStreamWriter.write(model: AdpStats.Header): TapStreamWriter {
    return writeAdpStatsHeader(model)
}
/**
 * Two skipped bytes on either side of the version and the error code.
 */
fun TapStreamWriter.writeAdpStatsHeader(model: AdpStats.Header): TapStreamWriter {
    forwardBits(16)
    writeAdpStatsVersion(model.version)
    writeU1(model.errorCode)
    forwardBits(16)
    return this
}
fun TapStreamWriter.write(model: AdpStats.Version): TapStreamWriter {
    return writeAdpStatsVersion(model)
}
fun TapStreamWriter.writeAdpStatsVersion(model: AdpStats.Version): TapStreamWriter {
    writeU1(model.major)
    writeU1(model.minor)
    writeU1(model.patch)
    return this
}
fun TapStreamWriter.write(model: AdpStats.Intern): TapStreamWriter {
    return writeAdpStatsIntern(model)
}
/**
 * The counters are written as raw arrays, and each must keep the width the reader uses: 4, 4, 2,
 * 2, 2, 2, 2, then 4 after the two skipped bytes.
 */
fun TapStreamWriter.writeAdpStatsIntern(model: AdpStats.Intern): TapStreamWriter {
    writeBytes(model.time)
    writeBytes(model.nbBoots)
    writeBytes(model.nbShutdown)
    writeBytes(model.nbAdpFault)
    writeBytes(model.nbAdpMemFault)
    writeBytes(model.nbAdpBusFault)
    writeBytes(model.nbAdpUsageFault)
    forwardBits(16)
    writeBytes(model.temperature)
    return this
}
fun TapStreamWriter.write(model: AdpStats.State): TapStreamWriter {
    return writeAdpStatsState(model)
}
/**
 * 7 + 1 + 24 bits, the same 4 bytes as readAdpStatsState.
 */
fun TapStreamWriter.writeAdpStatsState(model: AdpStats.State): TapStreamWriter {
    forwardBits(7)
    writeBoolean(model.usbDisconnected)
    forwardBits(24)
    return this
}
fun TapStreamWriter.write(model: AdpStats.Uart): TapStreamWriter {
    return writeAdpStatsUart(model)
}
/**
 * Seven counters and a skipped byte, in the order readAdpStatsUart reads them.
 */
fun TapStreamWriter.writeAdpStatsUart(model: AdpStats.Uart): TapStreamWriter {
    writeU1(model.nbPartityError)
    writeU1(model.nbNoiseError)
    writeU1(model.nbFrameError)
    writeU1(model.nbDmaError)
    writeU1(model.nbTxError)
    writeU1(model.nbRxError)
    writeU1(model.nbOverRun)
    forwardBits(8)
    return this
}
fun TapStreamWriter.write(model: AdpStats.Usb): TapStreamWriter {
    return writeAdpStatsUsb(model)
}
/**
 * Six counters and two skipped bytes, matching readAdpStatsUsb.
 */
fun TapStreamWriter.writeAdpStatsUsb(model: AdpStats.Usb): TapStreamWriter {
    writeU1(model.nbFail)
    writeU1(model.nbTimeout)
    writeU1(model.nbError)
    writeU1(model.nbUnknownClass)
    writeU1(model.nbDisconnect)
    writeU1(model.nbOff)
    forwardBits(16)
    return this
}
fun TapStreamWriter.write(model: AdpStats.Com): TapStreamWriter {
    return writeAdpStatsCom(model)
}
/**
 * nbComAdp must be 4 bytes to keep the section at eight bytes.
 */
fun TapStreamWriter.writeAdpStatsCom(model: AdpStats.Com): TapStreamWriter {
    writeU1(model.txBufferOverRun)
    writeU1(model.rxBufferOverRun)
    writeU1(model.nbErrorSettings)
    forwardBits(8)
    writeBytes(model.nbComAdp)
    return this
}
/**
 * The IV is written as stored, so it must be exactly 16 bytes for readEncryptedIVCommand to find
 * the command after it.
 */
fun TapStreamWriter.writeEncryptedIVCommand(model: EncryptedIVCommand): TapStreamWriter {
    writeBytes(model.iv)
    writeBytes(model.command)
    return this
}
fun TapStreamWriter.writeEncryptedIVResponse(model: EncryptedIVResponse): TapStreamWriter {
    writeBytes(model.iv)
    writeBytes(model.response)
    return this
}
/**
 * Writes nothing and returns the writer, the counterpart of readTypes.
 */
fun TapStreamWriter.writeTypes(model: Types): TapStreamWriter {
    return this
}
