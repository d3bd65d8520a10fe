/*
 * Reads and writes this protocol's binary frames: an APDU request whose header ends in a one-byte
 * data length, a TAP request with a method type and a three-part object path, a TAP encrypted
 * frame padded to 16 bytes, and APDU and TAP responses. Each reader builds a fresh model and fills
 * its fields in wire order. Each writer emits the same fields in the same order and returns the
 * writer so calls chain, and the write(...) overloads forward to the named writers. A reader and
 * its writer must keep their field order identical, or the other side will misparse the frame.
 */
package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.model.ApduRequest
import com.gartaria.android.communication.client.impl.model.ApduResponse
import com.gartaria.android.communication.client.impl.model.TapApduRequest
import com.gartaria.android.communication.client.impl.model.TapEncryptedFrame
import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.communication.client.impl.model.TapResponse
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter

fun TapStreamReader.readApduRequest(): ApduRequest {
    val model = ApduRequest()
    model.header = readApduRequestHeader()
    // The data length comes from lc, which is one unsigned byte, so the body holds 0 to 255 bytes
    // and the header must be read first.
    model.data = readBytes(model.header.lc.toLong())
    return model
}

fun TapStreamReader.readApduRequestHeader(): ApduRequest.Header {
    val model = ApduRequest.Header()
    model.cla = readU1()
    model.ins = readU1()
    model.p1 = readU1()
    model.p2 = readU1()
    model.lc = readU1()
    return model
}

fun TapStreamReader.readTapApduRequest(): TapApduRequest {
    val model = TapApduRequest()
    return model
}

fun TapStreamReader.readTapEncryptedFrame(): TapEncryptedFrame {
    val model = TapEncryptedFrame()
    model.id = readU2()
    model.len = readU2()
    model.payload = readBytes(model.len.toLong())
    // The padding makes the whole frame a multiple of 16, counting the 4 bytes of id and len and
    // the 4 bytes of crc. For len 5 the sum is 13, giving 3 padding bytes. For len 8 the sum is
    // 16, and the outer % 16 turns 16 into 0.
    model.padding = readBytes((16L - (model.len.toLong() + 4 + 4) % 16) % 16)
    model.crc = readU4()
    return model
}

fun TapStreamReader.readTapRequest(): TapRequest {
    val model = TapRequest()
    model.header = readTapRequestHeader()
    // The payload has no length field of its own, so its extent is whatever the count-less
    // readBytes() yields after the header.
    model.payload = readBytes()
    return model
}

fun TapStreamReader.readTapRequestHeader(): TapRequest.Header {
    val model = TapRequest.Header()
    model.methodType = TapRequest.MethodType.from(readU1())
    model.path = readTapRequestPath()
    return model
}

fun TapStreamReader.readTapRequestPath(): TapRequest.Path {
    val model = TapRequest.Path()
    model.objectId = readU2()
    model.objectInstanceId = readU2()
    model.resourceId = readU2()
    return model
}

fun TapStreamReader.readTapResponse(): TapResponse {
    val model = TapResponse()
    model.codeRet = readU1()
    model.data = readBytes()
    return model
}

fun TapStreamReader.readApduResponse(): ApduResponse {
    val model = ApduResponse()
    // The last two bytes are the status word and the data is everything before them, so the buffer
    // must hold at least two bytes.
    model.data = readBytes(getStreamSize() - 2)
    model.status = readU2()
    return model
}

fun TapStreamWriter.writeApduRequest(model: ApduRequest): TapStreamWriter {
    writeApduRequestHeader(model.header)
    writeBytes(model.data!!)
    return this
}

fun TapStreamWriter.write(model: ApduRequest.Header): TapStreamWriter {
    return writeApduRequestHeader(model)
}

fun TapStreamWriter.writeApduRequestHeader(model: ApduRequest.Header): TapStreamWriter {
    writeU1(model.cla)
    writeU1(model.ins)
    writeU1(model.p1)
    writeU1(model.p2)
    writeU1(model.lc)
    return this
}

fun TapStreamWriter.writeTapApduRequest(model: TapApduRequest): TapStreamWriter {
    return this
}

fun TapStreamWriter.writeTapEncryptedFrame(model: TapEncryptedFrame): TapStreamWriter {
    writeU2(model.id)
    writeU2(model.len)
    writeBytes(model.payload!!)
    // The padding count uses the same formula as readTapEncryptedFrame so the two agree, and the
    // CRC follows the padding.
    writeFunction("padding", null, model.padding, (16L - (model.len.toLong() + 4 + 4) % 16) % 16)
    appendCRC()
    return this
}

fun TapStreamWriter.writeTapRequest(model: TapRequest): TapStreamWriter {
    writeTapRequestHeader(model.header)
    writeBytes(model.payload!!)
    return this
}

fun TapStreamWriter.write(model: TapRequest.Header): TapStreamWriter {
    return writeTapRequestHeader(model)
}

fun TapStreamWriter.writeTapRequestHeader(model: TapRequest.Header): TapStreamWriter {
    // methodType must already be set, and its rawValue is the byte that MethodType.from maps back
    // when the frame is read.
    writeU1(model.methodType!!.rawValue)
    writeTapRequestPath(model.path)
    return this
}

fun TapStreamWriter.write(model: TapRequest.Path): TapStreamWriter {
    return writeTapRequestPath(model)
}

fun TapStreamWriter.writeTapRequestPath(model: TapRequest.Path): TapStreamWriter {
    writeU2(model.objectId)
    writeU2(model.objectInstanceId)
    writeU2(model.resourceId)
    return this
}

fun TapStreamWriter.writeTapResponse(model: TapResponse): TapStreamWriter {
    writeU1(model.codeRet)
    writeBytes(model.data!!)
    return this
}

fun TapStreamWriter.writeApduResponse(model: ApduResponse): TapStreamWriter {
    writeBytes(model.data!!)
    writeU2(model.status)
    return this
}
