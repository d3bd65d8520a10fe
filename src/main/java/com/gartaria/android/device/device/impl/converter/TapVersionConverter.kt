/*
 * Converts a TapVersion to and from four bytes: one byte each for major and minor, then two bytes
 * for patch. Encode and decode walk the fields in the same order, and the layout depends on that
 * order.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.TapVersion

open class TapVersionConverter() : StreamConverter<TapVersion>, BodyConverter<TapVersion> {
  override fun encode(model: TapVersion, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.major)
    stream.writeU1(model.minor)
    // Patch alone takes two bytes, so an encoded body is four bytes long, and decode on a longer
    // array leaves the rest unread.
    stream.writeU2(model.patch)
    return stream
  }

  override fun decode(stream: TapStreamReader): TapVersion {
    val res = TapVersion()
    res.major = stream.readU1()
    res.minor = stream.readU1()
    res.patch = stream.readU2()
    return res
  }

  override fun decode(rawBodyData: ByteArray): TapVersion  = decode(TapStreamReader(rawBodyData))
  override fun encode(model: TapVersion): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: TapVersionConverter? = null
    fun instance(): TapVersionConverter {
      if(_instance == null) {
        _instance = TapVersionConverter()
      }
      return _instance!!
    }
  }
}
