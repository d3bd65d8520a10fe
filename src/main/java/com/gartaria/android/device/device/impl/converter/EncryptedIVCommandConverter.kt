/*
 * Encodes an EncryptedIVCommand as its iv bytes followed directly by its command bytes, with no
 * length prefix. Decoding takes a fixed 16-byte iv and treats what follows as the command. The
 * body methods wrap the array in a fresh reader or writer and delegate to the stream methods.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.EncryptedIVCommand

class EncryptedIVCommandConverter : StreamConverter<EncryptedIVCommand>,
  BodyConverter<EncryptedIVCommand> {
  /**
   * The iv must be exactly 16 bytes, because decode splits at that offset. An unset iv or
   * command throws.
   */
  override fun encode(model: EncryptedIVCommand, stream: TapStreamWriter): TapStreamWriter {
    stream.writeBytes(model.iv)
    stream.writeBytes(model.command)
    return stream
  }

  override fun decode(stream: TapStreamReader): EncryptedIVCommand {
    val ret = EncryptedIVCommand()
    ret.iv = stream.readBytes(16)
    // No length is given here, so the command's size comes from the reader rather than from any
    // field in the body.
    ret.command = stream.readBytes()
    return ret
  }

  override fun decode(rawBodyData: ByteArray): EncryptedIVCommand {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: EncryptedIVCommand): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:EncryptedIVCommandConverter? = null
    fun instance(): EncryptedIVCommandConverter {
      if(_instance == null) {
        _instance = EncryptedIVCommandConverter()
      }
      return _instance!!
    }
  }
}
