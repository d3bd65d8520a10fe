/*
 * Converts an NfcPairingMode to and from a single unsigned byte, either on a shared bit stream or
 * as a standalone body byte array. The byte-array methods wrap the stream methods, and the
 * companion hands out one lazily created converter.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.NfcPairingMode
import java.io.IOException

class NfcPairingModeConverter : StreamConverter<NfcPairingMode>, BodyConverter<NfcPairingMode> {
    @Throws(IOException::class)
    override fun decode(stream: TapStreamReader): NfcPairingMode {
        val rawValue = stream.readU1()
        // A byte that from does not map, such as one outside the enum's raw values, ends decoding
        // with IllegalArgumentException rather than IOException.
        return NfcPairingMode.from(rawValue)
            ?: throw IllegalArgumentException("'$rawValue' is not a valid value enum NfcPairingMode")
    }

    override fun encode(model: NfcPairingMode, stream: TapStreamWriter): TapStreamWriter {
        stream.writeU1(model.rawValue)
        return stream
    }

    @Throws(IOException::class)
    override fun decode(rawBodyData: ByteArray): NfcPairingMode {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: NfcPairingMode): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: NfcPairingModeConverter? = null

        /**
         * Creates the converter on the first call and returns that same object on later calls.
         */
        fun instance(): NfcPairingModeConverter {
            if (_instance == null) {
                _instance =
                    NfcPairingModeConverter()
            }
            return _instance!!
        }
    }

}
