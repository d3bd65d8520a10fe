/*
 * Maps the TargetCoreType enum to one byte and back, using rawValue on the way out and from on the
 * way in. An unknown byte makes decode throw IllegalArgumentException.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.TargetCoreType

open class TargetCoreTypeConverter() : StreamConverter<TargetCoreType>, BodyConverter<TargetCoreType> {
  override fun decode(stream: TapStreamReader): TargetCoreType {
    val rawValue = stream.readU1()
    return TargetCoreType.from(rawValue) ?: throw IllegalArgumentException("'" + rawValue + "' is not a valid value enum TargetCoreType")
  }

  override fun encode(model: TargetCoreType, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): TargetCoreType  = decode(TapStreamReader(rawBodyData))
  override fun encode(model: TargetCoreType): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: TargetCoreTypeConverter? = null
    // Builds the converter on the first call and returns that same object afterwards. Because
    // _instance is a public var, assigning to it changes what later calls return.
    fun instance(): TargetCoreTypeConverter {
      if(_instance == null) {
        _instance = TargetCoreTypeConverter()
      }
      return _instance!!
    }
  }
}
