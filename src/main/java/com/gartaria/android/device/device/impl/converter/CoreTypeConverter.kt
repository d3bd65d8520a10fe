/*
 * Maps CoreType to one unsigned byte and back, through stream methods that the body methods reuse
 * by wrapping the bytes in a new reader or writer.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.CoreType

class CoreTypeConverter : StreamConverter<CoreType>, BodyConverter<CoreType> {
  override fun decode(stream: TapStreamReader): CoreType {
    val rawValue = stream.readU1()
    val ret = CoreType.from(rawValue)
    if(ret == null) {
      throw IllegalArgumentException("'$rawValue' is not a valid value enum CoreType")
    }
    return ret
  }

  override fun encode(model: CoreType, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  /**
   * Only the first byte is read, and any further bytes in the body are left unread and not
   * checked.
   */
  override fun decode(rawBodyData: ByteArray): CoreType {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: CoreType): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:CoreTypeConverter? = null
    /**
     * The first call creates the converter and later calls return the same one; setting _instance
     * to null makes the next call build a new one.
     */
    fun instance(): CoreTypeConverter {
      if(_instance == null) {
        _instance = CoreTypeConverter()
      }
      return _instance!!
    }
  }
}
