/*
 * Converts AdpControlIn to and from a fixed 4-byte body, mapping the command between its enum and
 * the raw 16-bit code. The stream overloads do the work, and the byte-array overloads wrap a new
 * reader or writer around them.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.AdpControlIn

class AdpControlInConverter : StreamConverter<AdpControlIn>, BodyConverter<AdpControlIn> {
  override fun encode(
      model: AdpControlIn,
      stream: TapStreamWriter
  ): TapStreamWriter {
    // The layout is two 16-bit fields, command code then param, 4 bytes in all. An unset
    // command throws here.
    stream.writeU2(model.command.rawValue)
    stream.writeU2(model.param)
    return stream
  }

  override fun decode(stream: TapStreamReader): AdpControlIn {
    val target = AdpControlIn()
    // The raw code goes through Command.from before param is read, mirroring encode's order;
    // swapping the two reads would take param as the command.
    target.command = AdpControlIn.Command.from(stream.readU2())
    target.param = stream.readU2()
    return target
  }

  override fun decode(rawBodyData: ByteArray): AdpControlIn {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AdpControlIn): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AdpControlInConverter? = null

    fun instance(): AdpControlInConverter {
      if (_instance == null) {
        _instance = AdpControlInConverter()
      }
      return _instance!!
    }
  }
}
