/*
 * Response items of a MultiResponse are written one after another with
 * writeMultiResponseResponseItem and read with readMultiResponseResponseItem. There is no count or
 * separator, so the end of the stream alone marks the last item. The ByteArray overloads wrap the
 * stream versions, and instance() shares one converter.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readMultiResponseResponseItem
import com.gartaria.android.device.device.impl.frame.writeMultiResponseResponseItem
import com.gartaria.android.device.device.impl.model.MultiResponse

open class MultiResponseConverter: StreamConverter<MultiResponse>, BodyConverter<MultiResponse> {
  override fun encode(model: MultiResponse, stream: TapStreamWriter): TapStreamWriter {
    // Items keep their list order, and an empty responses list encodes to zero bytes.
    for(item in model.responses) {
      stream.writeMultiResponseResponseItem(item)
    }
    return stream
  }

  override fun decode(stream: TapStreamReader): MultiResponse {
    return MultiResponse().apply {
      // Reads until end of stream, so any bytes after the last response would be parsed as a
      // further item. An empty body yields no responses.
      while(!stream.isEof) {
        this.responses.add(stream.readMultiResponseResponseItem())
      }
    }
  }

  override fun decode(rawBodyData: ByteArray): MultiResponse {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: MultiResponse): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: MultiResponseConverter? = null
    fun instance(): MultiResponseConverter {
      if (_instance == null) _instance = MultiResponseConverter()
      return _instance!!
    }
  }

}
