/*
 * Converts AdpControlOut to and from a fixed 4-byte body, the same shape as the control request
 * but carrying a result code instead of a command. encode(model) builds a fresh writer and returns
 * its bytes, while decode(rawBodyData) wraps the array in a reader.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.AdpControlOut

class AdpControlOutConverter : StreamConverter<AdpControlOut>, BodyConverter<AdpControlOut> {
  override fun encode(
      model: AdpControlOut,
      stream: TapStreamWriter
  ): TapStreamWriter {
    // The layout is two 16-bit fields, result code then param, 4 bytes in all. An unset
    // resultCode throws here.
    stream.writeU2(model.resultCode.rawValue)
    stream.writeU2(model.param)
    return stream
  }

  override fun decode(stream: TapStreamReader): AdpControlOut {
    val target = AdpControlOut()
    // The raw 16-bit code is mapped through ResultCode.from, and param is read only after it, in
    // the same order encode writes them.
    target.resultCode = AdpControlOut.ResultCode.from(stream.readU2())
    target.param = stream.readU2()
    return target
  }

  override fun decode(rawBodyData: ByteArray): AdpControlOut {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AdpControlOut): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AdpControlOutConverter? = null

    fun instance(): AdpControlOutConverter {
      if (_instance == null) {
        _instance = AdpControlOutConverter()
      }
      return _instance!!
    }
  }
}
