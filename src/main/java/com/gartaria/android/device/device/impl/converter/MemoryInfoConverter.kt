/*
 * Reads and writes a MemoryInfo as two U4 fields, address then length, followed by the format's
 * raw value as a U1. decode reads the same three fields back in the same order. The ByteArray
 * overloads only wrap the stream versions with a fresh reader or writer, and instance() hands out
 * one shared converter.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.MemoryInfo
import com.gartaria.android.device.device.impl.model.VariableFormat

open class MemoryInfoConverter: StreamConverter<MemoryInfo>, BodyConverter<MemoryInfo> {
  override fun encode(model: MemoryInfo, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU4(model.address)
    stream.writeU4(model.length)
    // format must be set before encoding. An unset format throws here.
    stream.writeU1(model.format.rawValue)
    return stream
  }

  /**
   * Field order must match encode exactly; reordering either side shifts every later field and
   * misreads the rest of the body.
   */
  override fun decode(stream: TapStreamReader): MemoryInfo {
    return MemoryInfo().apply {
      address = stream.readU4()
      length = stream.readU4()
      format = VariableFormat.from(stream.readU1())
    }
  }

  override fun decode(rawBodyData: ByteArray): MemoryInfo {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: MemoryInfo): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: MemoryInfoConverter? = null
    /**
     * Creates the converter on the first call and returns that same object on every later call.
     */
    fun instance(): MemoryInfoConverter {
      if (_instance == null) _instance = MemoryInfoConverter()
      return _instance!!
    }
  }

}
