/*
 * Packs the two AvailableFunction flags after six skipped bits, debug first and dataLog second,
 * and reads them back in the same order. The skipped bits are not stored in the model, so decode
 * drops their contents, and encode calls forwardBits for them rather than writing values.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.AvailableFunction

class AvailableFunctionConverter : StreamConverter<AvailableFunction>, BodyConverter<AvailableFunction> {
  override fun encode(
      model: AvailableFunction,
      stream: TapStreamWriter
  ): TapStreamWriter {
    stream.forwardBits(6)
    stream.writeBoolean(model.debug)
    stream.writeBoolean(model.dataLog)
    return stream
  }

  override fun decode(stream: TapStreamReader): AvailableFunction {
    val target = AvailableFunction()
    stream.forwardBits(6)
    // debug is read before dataLog to match encode; reversing either method alone would swap the
    // two flags.
    target.debug = stream.readBoolean()
    target.dataLog = stream.readBoolean()
    return target
  }

  override fun decode(rawBodyData: ByteArray): AvailableFunction {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AvailableFunction): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AvailableFunctionConverter? = null

    fun instance(): AvailableFunctionConverter {
      if (_instance == null) {
        _instance = AvailableFunctionConverter()
      }
      return _instance!!
    }
  }
}
