/*
 * Converts login parameters made of a username in a fixed 16-byte string field followed by a
 * 32-bit client nonce. Decode reads back the same two fields in the same order, and the byte-array
 * overloads wrap the stream methods with a fresh reader or writer.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.ScramLoginParams

class ScramLoginParamsConverter : StreamConverter<ScramLoginParams>,
    BodyConverter<ScramLoginParams> {
    override fun encode(model: ScramLoginParams, stream: TapStreamWriter): TapStreamWriter {
        // The username takes a 16-byte field, so the nonce starts at byte 16 and the body is 20
        // bytes. An unset username throws.
        stream.writeStr(model.username, 16)
        stream.writeU4(model.clientNonce)
        return stream
    }

    override fun decode(stream: TapStreamReader): ScramLoginParams {
        val data = ScramLoginParams()
        // Reading a fixed 16-byte field keeps clientNonce at byte 16 whatever the length of the
        // stored name.
        data.username = stream.readStr(16)
        data.clientNonce = stream.readU4()
        return data
    }

    override fun decode(rawBodyData: ByteArray): ScramLoginParams {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: ScramLoginParams): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: ScramLoginParamsConverter? = null

        /**
         * Creates the converter on the first call and hands back that one object on later calls.
         */
        fun instance(): ScramLoginParamsConverter {
            if (_instance == null) {
                _instance =
                    ScramLoginParamsConverter()
            }
            return _instance!!
        }
    }
}
