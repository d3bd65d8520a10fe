/*
 * Converts a SinglePacketPart to and from bytes: a two-byte len, a two-byte offset, then the data.
 * The byte-array methods wrap a fresh reader or writer and delegate to the stream methods.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.SinglePacketPart

open class SinglePacketPartConverter() : StreamConverter<SinglePacketPart>, BodyConverter<SinglePacketPart> {
  override fun encode(model: SinglePacketPart, stream: TapStreamWriter): TapStreamWriter {
    // Len is written as stored, so decode gives back the same model only when data holds exactly
    // len × 16 bytes.
    stream.writeU2(model.len)
    stream.writeU2(model.offset)
    stream.writeBytes(model.data)
    return stream
  }

  override fun decode(stream: TapStreamReader): SinglePacketPart {
    val res = SinglePacketPart()
    // For len = 3, decode takes 48 data bytes after the four-byte header, and any bytes past that
    // stay unread.
    res.len = stream.readU2()
    res.offset = stream.readU2()
    // len counts blocks of 16 bytes
    res.data = stream.readBytes(res.len.toLong() * 16)
    return res
  }

  override fun decode(rawBodyData: ByteArray): SinglePacketPart  = decode(TapStreamReader(rawBodyData))
  override fun encode(model: SinglePacketPart): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: SinglePacketPartConverter? = null
    fun instance(): SinglePacketPartConverter {
      if(_instance == null) {
        _instance = SinglePacketPartConverter()
      }
      return _instance!!
    }
  }
}
