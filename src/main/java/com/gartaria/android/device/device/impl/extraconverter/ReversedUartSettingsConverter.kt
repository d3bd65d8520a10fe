/*
 * Wraps UartSettingsConverter for frames whose byte order is reversed end to end. Encoding
 * reverses all produced bytes, and decoding reverses the first eight bytes back before parsing
 * them.
 */
package com.gartaria.android.device.device.impl.extraconverter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.converter.UartSettingsConverter
import com.gartaria.android.device.device.impl.model.UartSettings

class ReversedUartSettingsConverter(
        val uartSettingsConverter: UartSettingsConverter =
                UartSettingsConverter()
): BodyConverter<UartSettings> {

    override fun encode(model: UartSettings): ByteArray {
        val bytes = uartSettingsConverter.encode(model)
        bytes.reverse()
        return bytes
    }

    override fun decode(bytes: ByteArray): UartSettings {
        // Only the first 8 bytes are used. Shorter input is rejected, and any trailing bytes are
        // ignored.
        if (bytes.size < 8) {
            throw IllegalArgumentException("Encoded uart settings frame should be at least 8 bytes")
        }
        // Bytes b0..b7 become b7..b0 here, undoing the reversal that encode applies.
        val reversedBytes = bytes.sliceArray(0..7)
        reversedBytes.reverse()
        return uartSettingsConverter.decode(
                TapStreamReader(
                        reversedBytes
                )
        )
    }

}
