/*
 * Maps the SpecialFeature enum to and from a single byte holding its rawValue. Decoding a byte
 * with no matching value throws instead of returning null. The byte-array forms delegate to the
 * stream forms through a fresh reader or writer.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.SpecialFeature

open class SpecialFeatureConverter() : StreamConverter<SpecialFeature>, BodyConverter<SpecialFeature> {
  override fun decode(stream: TapStreamReader): SpecialFeature {
    val rawValue = stream.readU1()
    // When from yields null, the thrown message quotes the raw byte, so a byte of 7 gives '7' is
    // not a valid value enum SpecialFeature.
    return SpecialFeature.from(rawValue) ?: throw IllegalArgumentException("'" + rawValue + "' is not a valid value enum SpecialFeature")
  }

  override fun encode(model: SpecialFeature, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): SpecialFeature  = decode(TapStreamReader(rawBodyData))
  override fun encode(model: SpecialFeature): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: SpecialFeatureConverter? = null
    fun instance(): SpecialFeatureConverter {
      if(_instance == null) {
        _instance = SpecialFeatureConverter()
      }
      return _instance!!
    }
  }
}
