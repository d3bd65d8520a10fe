/*
 * Converts between response bytes and Response objects. Decoding reads an APDU response, rejects
 * it unless its status word reports success, then parses the APDU data as a TAP response whose
 * return code and data fill the Response. Encoding places the response's bytes in an APDU response
 * and always marks it successful.
 */
package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.model.ApduResponse
import com.gartaria.android.communication.client.impl.model.TapResponse
import com.gartaria.android.communication.client.impl.model.isSuccessful
import com.gartaria.android.core.algo.apdu.APDUStatusCode
import com.gartaria.android.core.algo.apdu.exception.InvalidAPDUException
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.ResponseDecoder
import com.gartaria.android.device.api.client.converter.ResponseEncoder
import com.gartaria.android.device.api.client.response.Response

/**
 * API responseDecoder
 * - Transform an array of bytes into a response object
 */
public class ResponseConverter: ResponseDecoder, ResponseEncoder {

    companion object {
        private const val TAG = "LWM2MResponseConverter"
    }

    override fun decode(data: ByteArray): Response<*> {
        val tapApduResponse = TapStreamReader(data)
                .readApduResponse()
        // The exception carries the whole original buffer, not only the status word.
        if (!tapApduResponse.isSuccessful()) {
            throw InvalidAPDUException(data)
        }
        return TapStreamReader(tapApduResponse.data)
                .readTapResponse()
                .toApiResponse<Any>()
    }

    override fun encode(value: Response<*>): ByteArray {
        val apduResponse = ApduResponse()
        apduResponse.data = value.toBytes()
        // The status is fixed to success whatever the response holds, so an error is conveyed only
        // through the bytes from toBytes().
        apduResponse.status = APDUStatusCode.SUCCESSFUL.toUInt()
        return TapStreamWriter(512).writeApduResponse(apduResponse).toBytes()
    }


}

/**
 * codeRet is narrowed to a signed byte, so a return code of 200 arrives as -56.
 */
internal fun <T : Any> TapResponse.toApiResponse() = Response<T>(
        this.codeRet.toByte(),
        this.data
)
