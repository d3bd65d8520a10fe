/*
 * Serializes a CrcCheckBody as three consecutive unsigned 4-byte fields, address, size and crc,
 * giving a 12-byte body. The body-level encode and decode wrap the array in a new writer or reader
 * and go through the stream methods, and the companion holds one shared instance.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.CrcCheckBody

class CrcCheckBodyConverter : StreamConverter<CrcCheckBody>, BodyConverter<CrcCheckBody> {
  override fun encode(model: CrcCheckBody, stream: TapStreamWriter): TapStreamWriter {
    // The field order here must match decode exactly, since nothing in the 12 bytes labels which
    // value is which.
    stream.writeU4(model.address)
    stream.writeU4(model.size)
    stream.writeU4(model.crc)
    return stream
  }

  override fun decode(stream: TapStreamReader): CrcCheckBody {
    val ret = CrcCheckBody()
    ret.address = stream.readU4()
    ret.size = stream.readU4()
    ret.crc = stream.readU4()
    return ret
  }

  override fun decode(rawBodyData: ByteArray): CrcCheckBody {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: CrcCheckBody): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:CrcCheckBodyConverter? = null
    fun instance(): CrcCheckBodyConverter {
      if(_instance == null) {
        _instance = CrcCheckBodyConverter()
      }
      return _instance!!
    }
  }
}
