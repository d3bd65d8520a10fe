/*
 * An NfcConnectionPriority is encoded as one U1 carrying its raw value and decoded back through
 * NfcConnectionPriority.from. Any byte that from does not map raises IllegalArgumentException with
 * the value in its message. The ByteArray overloads wrap the stream versions.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.NfcConnectionPriority

open class NfcConnectionPriorityConverter: StreamConverter<NfcConnectionPriority>, BodyConverter<NfcConnectionPriority> {
  override fun decode(stream: TapStreamReader): NfcConnectionPriority {
    val value = stream.readU1()
    // A single byte is consumed; bytes after it in a raw body are left unread.
    return NfcConnectionPriority.from(value)
      ?: throw IllegalArgumentException("'$value' is not a valid value enum NfcConnectionPriority")
  }

  override fun encode(model: NfcConnectionPriority, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): NfcConnectionPriority {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: NfcConnectionPriority): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    /**
     * _instance is a public var, so assigning it from outside changes what instance() returns
     * afterwards.
     */
    var _instance: NfcConnectionPriorityConverter? = null
    fun instance(): NfcConnectionPriorityConverter {
      if (_instance == null) _instance = NfcConnectionPriorityConverter()
      return _instance!!
    }
  }

}
