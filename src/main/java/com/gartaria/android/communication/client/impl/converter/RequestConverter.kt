/*
 * Converts a Command to request bytes and back by nesting a TAP request inside an APDU request.
 * Encoding builds the TAP model from the command and wraps it as an APDU. Decoding unwraps the
 * APDU and parses its data as the TAP request.
 */
package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.communication.client.impl.model.asApduModel
import com.gartaria.android.communication.client.impl.model.fromCommand
import com.gartaria.android.communication.client.impl.model.toMethod
import com.gartaria.android.communication.client.impl.model.toResourceUrlString
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.request.Command
import com.gartaria.android.device.api.client.request.converter.RequestDecoder
import com.gartaria.android.device.api.client.request.converter.RequestEncoder

/**
 * API requestEncoder
 * - Transform a request to an array of bytes
 */
public class RequestConverter: RequestEncoder, RequestDecoder {

    companion object {
        private const val TAG = "RequestConverter"
    }

    override fun encode(command: Command): ByteArray {
        val apduRequest = TapRequest.fromCommand(command)
                .asApduModel()
        return TapStreamWriter(512).writeApduRequest(apduRequest)
                .toBytes()
    }

    override fun decode(buffer: ByteArray): Command {
        // Decoding takes two passes. The APDU layer is parsed first so that its data, sized by lc,
        // becomes a separate buffer, and only that buffer is read as the TAP request.
        val apduRequest = TapStreamReader(buffer).readApduRequest()
        // Parses the TAP Request
        val tapRequest = TapStreamReader(apduRequest.data)
                    .readTapRequest()
        return Command().apply {
            // The path's object, instance and resource ids become the command's header string, and
            // the parsed method type is converted back into the command's method.
            setHeader(tapRequest.header.path.toResourceUrlString())
            data = tapRequest.payload
            method = TapRequest.toMethod(tapRequest.header.methodType)
        }
    }
}
