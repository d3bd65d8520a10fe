/*
 * Converts a CloudConnectionMode to and from one unsigned byte holding its raw value. The stream
 * methods do the byte work, and the ByteArray methods wrap a body in a new reader or writer and
 * call them, so both paths share one format. The companion keeps one lazily created shared
 * instance.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.CloudConnectionMode

class CloudConnectionModeConverter : StreamConverter<CloudConnectionMode>,
  BodyConverter<CloudConnectionMode> {
  override fun decode(stream: TapStreamReader): CloudConnectionMode {
    val rawValue = stream.readU1()
    val ret = CloudConnectionMode.from(rawValue)
    // from returns null for a byte with no matching mode, and that null becomes an exception
    // naming the raw value, so callers never get a null mode.
    if(ret == null) {
      throw IllegalArgumentException("'$rawValue' is not a valid value enum CloudConnectionMode")
    }
    return ret
  }

  override fun encode(model: CloudConnectionMode, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): CloudConnectionMode {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: CloudConnectionMode): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:CloudConnectionModeConverter? = null
    fun instance(): CloudConnectionModeConverter {
      if(_instance == null) {
        _instance = CloudConnectionModeConverter()
      }
      return _instance!!
    }
  }
}
