/*
 * Packs the five DataLogOption flags into a bit layout with skipped bits between them, and unpacks
 * them in the same order. The ByteArray methods wrap a reader or writer around the body and reuse
 * the stream methods.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.DataLogOption

class DataLogOptionConverter : StreamConverter<DataLogOption>, BodyConverter<DataLogOption> {
  override fun encode(model: DataLogOption, stream: TapStreamWriter): TapStreamWriter {
    // With one bit per flag, 6 skipped bits plus security and qos fill the first 8 positions, and
    // 5 skipped bits plus the last three flags fill the next 8.
    stream.forwardBits(6)
    stream.writeBoolean(model.security)
    stream.writeBoolean(model.qos)
    stream.forwardBits(5)
    stream.writeBoolean(model.logOnChange)
    stream.writeBoolean(model.rollingMode)
    stream.writeBoolean(model.autorun)
    return stream
  }

  override fun decode(stream: TapStreamReader): DataLogOption {
    val ret = DataLogOption()
    // The skips and reads mirror encode step for step; moving one flag shifts every later flag
    // into a neighbour's position.
    stream.forwardBits(6)
    ret.security = stream.readBoolean()
    ret.qos = stream.readBoolean()
    stream.forwardBits(5)
    ret.logOnChange = stream.readBoolean()
    ret.rollingMode = stream.readBoolean()
    ret.autorun = stream.readBoolean()
    return ret
  }

  override fun decode(rawBodyData: ByteArray): DataLogOption {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: DataLogOption): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:DataLogOptionConverter? = null
    fun instance(): DataLogOptionConverter {
      if(_instance == null) {
        _instance = DataLogOptionConverter()
      }
      return _instance!!
    }
  }
}
