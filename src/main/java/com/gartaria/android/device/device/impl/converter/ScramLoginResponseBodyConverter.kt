/*
 * Converts a login response body made of a 32-bit server nonce, a salt and a 32-bit iteration
 * count, in that order. Encoding writes the salt's bytes as they are while decoding always reads
 * four, so a round trip lines up only when the salt holds four bytes, which makes the body 12
 * bytes.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.ScramLoginResponseBody

class ScramLoginResponseBodyConverter : StreamConverter<ScramLoginResponseBody>,
    BodyConverter<ScramLoginResponseBody> {
    override fun encode(model: ScramLoginResponseBody, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU4(model.serverNonce)
        // No length prefix is written for the salt, so the reader relies on its fixed 4-byte width
        // to find iterationNumber.
        stream.writeBytes(model.salt)
        stream.writeU4(model.iterationNumber)
        return stream
    }

    override fun decode(stream: TapStreamReader): ScramLoginResponseBody {
        val data = ScramLoginResponseBody()
        data.serverNonce = stream.readU4()
        data.salt = stream.readBytes(4)
        data.iterationNumber = stream.readU4()
        return data
    }

    override fun decode(rawBodyData: ByteArray): ScramLoginResponseBody {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: ScramLoginResponseBody): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: ScramLoginResponseBodyConverter? = null

        fun instance(): ScramLoginResponseBodyConverter {
            if (_instance == null) {
                _instance =
                    ScramLoginResponseBodyConverter()
            }
            return _instance!!
        }
    }
}
