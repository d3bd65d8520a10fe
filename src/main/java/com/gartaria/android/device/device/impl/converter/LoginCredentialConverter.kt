/*
 * Converts a LoginCredential to and from two fixed 16-byte string fields, username then password,
 * for 32 bytes in total. The byte-array encode builds a new TapStreamWriter, runs the stream
 * encode and returns its bytes, and decode mirrors this on a fresh TapStreamReader.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.LoginCredential

open class LoginCredentialConverter : StreamConverter<LoginCredential>,
    BodyConverter<LoginCredential> {
    override fun encode(model: LoginCredential, stream: TapStreamWriter): TapStreamWriter {
        // Encoding throws if username or password is unset.
        stream.writeStr(model.username, 16)
        stream.writeStr(model.password, 16)
        return stream
    }

    override fun decode(stream: TapStreamReader): LoginCredential {
        val model = LoginCredential()
        // Reads bytes 0 to 15, so the password always starts at offset 16, whatever the length of
        // the username text.
        model.username = stream.readStr(16L)
        model.password = stream.readStr(16L)
        return model
    }

    override fun decode(rawBodyData: ByteArray): LoginCredential {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: LoginCredential): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: LoginCredentialConverter? = null

        /**
         * Lazily creates one shared converter and hands it back on every later call.
         */
        fun instance(): LoginCredentialConverter {
            if (_instance == null) {
                _instance = LoginCredentialConverter()
            }
            return _instance!!
        }
    }
}
