/*
 * A MemoryWriteInfo travels as a MemoryInfo header, handled by the frame helpers writeMemoryInfo
 * and readMemoryInfo, followed directly by the data bytes. No length for data is written here, so
 * decode takes whatever readBytes() returns once the header has been read. The ByteArray overloads
 * wrap the stream versions, and instance() shares one converter.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readMemoryInfo
import com.gartaria.android.device.device.impl.frame.writeMemoryInfo
import com.gartaria.android.device.device.impl.model.MemoryWriteInfo

open class MemoryWriteInfoConverter: StreamConverter<MemoryWriteInfo>, BodyConverter<MemoryWriteInfo> {
  override fun encode(model: MemoryWriteInfo, stream: TapStreamWriter): TapStreamWriter {
    stream.writeMemoryInfo(model.info)
    // Written right after the header with nothing in between, so the encoded body ends with these
    // data bytes.
    stream.writeBytes(model.data)
    return stream
  }

  override fun decode(stream: TapStreamReader): MemoryWriteInfo {
    return MemoryWriteInfo().apply {
      info = stream.readMemoryInfo()
      // Must come after readMemoryInfo; reading data first would swallow the header bytes.
      data = stream.readBytes()
    }
  }

  override fun decode(rawBodyData: ByteArray): MemoryWriteInfo {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: MemoryWriteInfo): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: MemoryWriteInfoConverter? = null
    fun instance(): MemoryWriteInfoConverter {
      if (_instance == null) _instance = MemoryWriteInfoConverter()
      return _instance!!
    }
  }

}
