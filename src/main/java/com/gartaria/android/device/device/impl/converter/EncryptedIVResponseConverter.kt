/*
 * Lays out an EncryptedIVResponse as iv then response, raw bytes back to back, the same layout the
 * command converter uses. Decoding fixes the iv at 16 bytes and hands what follows to response.
 * The ByteArray methods build a reader or writer around the body and call the stream methods, and
 * one instance is cached in the companion.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.EncryptedIVResponse

class EncryptedIVResponseConverter : StreamConverter<EncryptedIVResponse>,
  BodyConverter<EncryptedIVResponse> {
  /**
   * Nothing marks where the iv ends, so decode only splits correctly when it is 16 bytes long. An
   * unset field throws.
   */
  override fun encode(model: EncryptedIVResponse, stream: TapStreamWriter): TapStreamWriter {
    stream.writeBytes(model.iv)
    stream.writeBytes(model.response)
    return stream
  }

  override fun decode(stream: TapStreamReader): EncryptedIVResponse {
    val ret = EncryptedIVResponse()
    // Example: a 20-byte body puts bytes 0 to 15 in iv, and the read for response starts at byte
    // 16.
    ret.iv = stream.readBytes(16)
    ret.response = stream.readBytes()
    return ret
  }

  override fun decode(rawBodyData: ByteArray): EncryptedIVResponse {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: EncryptedIVResponse): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:EncryptedIVResponseConverter? = null
    fun instance(): EncryptedIVResponseConverter {
      if(_instance == null) {
        _instance = EncryptedIVResponseConverter()
      }
      return _instance!!
    }
  }
}
