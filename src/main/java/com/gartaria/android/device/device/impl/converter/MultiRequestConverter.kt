/*
 * A MultiRequest is written as its request items packed back to back, each through
 * writeMultiRequestRequestItem, and is read back through readMultiRequestRequestItem. No item
 * count is written, so decode keeps reading items until the stream reports end of file. The
 * ByteArray overloads wrap the stream versions.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readMultiRequestRequestItem
import com.gartaria.android.device.device.impl.frame.writeMultiRequestRequestItem
import com.gartaria.android.device.device.impl.model.MultiRequest

open class MultiRequestConverter: StreamConverter<MultiRequest>, BodyConverter<MultiRequest> {
  override fun encode(model: MultiRequest, stream: TapStreamWriter): TapStreamWriter {
    // Items are written in list order, and an empty requests list produces an empty body.
    for(item in model.requests) {
      stream.writeMultiRequestRequestItem(item)
    }
    return stream
  }

  override fun decode(stream: TapStreamReader): MultiRequest {
    return MultiRequest().apply {
      // Because this loop runs to the end of the stream, a MultiRequest must be the last thing in
      // the stream it is decoded from. An empty body adds no items.
      while(!stream.isEof) {
        this.requests.add(stream.readMultiRequestRequestItem())
      }
    }
  }

  override fun decode(rawBodyData: ByteArray): MultiRequest {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: MultiRequest): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: MultiRequestConverter? = null
    fun instance(): MultiRequestConverter {
      if (_instance == null) _instance = MultiRequestConverter()
      return _instance!!
    }
  }

}
