/*
 * Converts a SinglePacketStoreInfo to and from a four-byte layout in which only the last byte, the
 * state, carries model data. Both directions skip the same leading 24 bits, so their order must
 * stay matched.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.SinglePacketStoreInfo

open class SinglePacketStoreInfoConverter() : StreamConverter<SinglePacketStoreInfo>, BodyConverter<SinglePacketStoreInfo> {
  override fun encode(model: SinglePacketStoreInfo, stream: TapStreamWriter): TapStreamWriter {

    // Advances 24 bits, three bytes, that the model has no field for, so the state lands in the
    // fourth byte.
    stream.forwardBits(24)
    stream.writeU1(model.state.rawValue)
    return stream
  }

  override fun decode(stream: TapStreamReader): SinglePacketStoreInfo {
    val res = SinglePacketStoreInfo()

    stream.forwardBits(24)
    // The raw byte goes to State.from unchanged, and decode keeps nothing from the three skipped
    // bytes.
    res.state = SinglePacketStoreInfo.State.from(stream.readU1())
    return res
  }

  override fun decode(rawBodyData: ByteArray): SinglePacketStoreInfo  = decode(TapStreamReader(rawBodyData))
  override fun encode(model: SinglePacketStoreInfo): ByteArray = encode(model, TapStreamWriter()).toBytes()

  companion object {
    var _instance: SinglePacketStoreInfoConverter? = null
    fun instance(): SinglePacketStoreInfoConverter {
      if(_instance == null) {
        _instance = SinglePacketStoreInfoConverter()
      }
      return _instance!!
    }
  }
}
