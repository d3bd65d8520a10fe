/*
 * A NetworkMode is stored as a single U1 holding its raw value. decode throws
 * IllegalArgumentException, naming the read value, when NetworkMode.from finds no match. The
 * ByteArray overloads wrap the stream versions, and instance() creates one converter on first use.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.NetworkMode

open class NetworkModeConverter: StreamConverter<NetworkMode>, BodyConverter<NetworkMode> {
  override fun decode(stream: TapStreamReader): NetworkMode {
    val value = stream.readU1()
    // Only one byte is read, so any further bytes in a raw body stay unread and are ignored.
    return NetworkMode.from(value)
      ?: throw IllegalArgumentException("'$value' is not a valid value enum NetworkMode")
  }

  override fun encode(model: NetworkMode, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): NetworkMode {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: NetworkMode): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: NetworkModeConverter? = null
    fun instance(): NetworkModeConverter {
      if (_instance == null) _instance = NetworkModeConverter()
      return _instance!!
    }
  }

}
