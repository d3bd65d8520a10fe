/*
 * Maps the TargetProtocol enum to a single byte and back: decode reads one byte and looks it up
 * with from, and encode writes rawValue.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.TargetProtocol

open class TargetProtocolConverter() : StreamConverter<TargetProtocol>, BodyConverter<TargetProtocol> {
  override fun decode(stream: TapStreamReader): TargetProtocol {
    val rawValue = stream.readU1()
    // A byte with no matching entry throws rather than yielding null, so callers decoding a body
    // must be ready for IllegalArgumentException.
    return TargetProtocol.from(rawValue) ?: throw IllegalArgumentException("'" + rawValue + "' is not a valid value enum TargetProtocol")
  }

  override fun encode(model: TargetProtocol, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): TargetProtocol  = decode(TapStreamReader(rawBodyData))
  /**
   * Each call gets its own writer, so the encoded bytes hold only this one value, one byte long.
   */
  override fun encode(model: TargetProtocol): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: TargetProtocolConverter? = null
    fun instance(): TargetProtocolConverter {
      if(_instance == null) {
        _instance = TargetProtocolConverter()
      }
      return _instance!!
    }
  }
}
