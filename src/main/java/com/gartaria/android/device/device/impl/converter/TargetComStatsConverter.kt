/*
 * Converts TargetComStats to and from eight bytes: nbFailCom, then nbSuccessfulCom, four bytes
 * each. The byte-array forms build one fresh reader or writer per call and delegate to the stream
 * forms.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.TargetComStats

open class TargetComStatsConverter() : StreamConverter<TargetComStats>, BodyConverter<TargetComStats> {
  override fun encode(model: TargetComStats, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU4(model.nbFailCom)
    stream.writeU4(model.nbSuccessfulCom)
    return stream
  }

  override fun decode(stream: TapStreamReader): TargetComStats {
    val res = TargetComStats()
    // The read order must match encode. Swapping these two reads would swap the counts without any
    // error, since both are plain four-byte values.
    res.nbFailCom = stream.readU4()
    res.nbSuccessfulCom = stream.readU4()
    return res
  }

  override fun decode(rawBodyData: ByteArray): TargetComStats  = decode(TapStreamReader(rawBodyData))
  override fun encode(model: TargetComStats): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: TargetComStatsConverter? = null
    fun instance(): TargetComStatsConverter {
      if(_instance == null) {
        _instance = TargetComStatsConverter()
      }
      return _instance!!
    }
  }
}
