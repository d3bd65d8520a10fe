package com.gartaria.android.device.device.impl.frame

import com.gartaria.android.communication.client.impl.converter.writeTapRequest
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.device.impl.model.MultiRequest

fun TapStreamWriter.writeMultiRequestRequestItem(model: MultiRequest.RequestItem): TapStreamWriter {
    // The request is encoded on its own first so that it can be prefixed with its length
    val intermediateWriter = TapStreamWriter(512)
    val data = intermediateWriter.writeTapRequest(model.request).toBytes()
    // The length is written as an unsigned 2-byte prefix, so the encoded request must fit in 65535
    // bytes.
    writeU2(data.size.toUInt())
    writeBytes(data)
    // The expected return code follows the request bytes.
    writeU1(model.expectedCodeRet)
    return this
}
