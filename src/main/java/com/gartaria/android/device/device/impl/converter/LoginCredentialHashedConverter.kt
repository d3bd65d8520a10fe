/*
 * Converts LoginCredentialHashed, a 16-byte username string followed by a raw byte password, to
 * and from a stream or a byte array. It differs from the plain credential converter only in
 * writing the password as bytes rather than as a fixed-width string.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.LoginCredentialHashed

open class LoginCredentialHashedConverter : StreamConverter<LoginCredentialHashed>,
    BodyConverter<LoginCredentialHashed> {
    override fun encode(model: LoginCredentialHashed, stream: TapStreamWriter): TapStreamWriter {
        stream.writeStr(model.username, 16)
        // The password is written at whatever length it has, but decode reads back exactly 16
        // bytes. A round trip needs a 16-byte password, and an unset field
        // throws.
        stream.writeBytes(model.password)
        return stream
    }

    override fun decode(stream: TapStreamReader): LoginCredentialHashed {
        val model = LoginCredentialHashed()
        model.username = stream.readStr(16L)
        // Reads a fixed 16 bytes starting at offset 16, so a decoded body is 32 bytes, and any
        // trailing bytes stay unread in the stream.
        model.password = stream.readBytes(16L)
        return model
    }

    override fun decode(rawBodyData: ByteArray): LoginCredentialHashed {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: LoginCredentialHashed): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: LoginCredentialHashedConverter? = null

        /**
         * Because _instance is a public var on an open class, a caller may assign a subclass,
         * which instance() then returns instead of creating a new converter.
         */
        fun instance(): LoginCredentialHashedConverter {
            if (_instance == null) {
                _instance = LoginCredentialHashedConverter()
            }
            return _instance!!
        }
    }
}
