/*
 * Converts the AvailablePowerSource enum to and from a single unsigned byte, its rawValue. Unlike
 * the flag converters, it has no padding and no model object to fill, and decode returns the
 * matched enum constant directly.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.AvailablePowerSource

class AvailablePowerSourceConverter : StreamConverter<AvailablePowerSource>,
    BodyConverter<AvailablePowerSource> {
  override fun decode(stream: TapStreamReader): AvailablePowerSource {
    val value = stream.readU1()
    val enum = AvailablePowerSource.from(value)
    // When from returns null for a byte with no matching constant, requireNotNull throws
    // IllegalArgumentException; a byte value v produces the message "'v' is not a valid value enum
    // AvailablePowerSource".
    requireNotNull(enum) { "'" + value + "' is not a valid value enum AvailablePowerSource" }
    return enum
  }

  override fun encode(
      model: AvailablePowerSource,
      stream: TapStreamWriter
  ): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): AvailablePowerSource {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AvailablePowerSource): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AvailablePowerSourceConverter? = null

    fun instance(): AvailablePowerSourceConverter {
      if (_instance == null) {
        _instance = AvailablePowerSourceConverter()
      }
      return _instance!!
    }
  }
}
