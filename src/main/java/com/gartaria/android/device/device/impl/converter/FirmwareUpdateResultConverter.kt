/*
 * Turns a FirmwareUpdateResult into one unsigned byte and back, storing the result as its raw
 * value. Encode and decode over byte arrays build a fresh writer or reader and pass through the
 * stream methods, which keeps one format for both entry points.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.FirmwareUpdateResult

class FirmwareUpdateResultConverter : StreamConverter<FirmwareUpdateResult>,
  BodyConverter<FirmwareUpdateResult> {
  override fun decode(stream: TapStreamReader): FirmwareUpdateResult {
    val rawValue = stream.readU1()
    val ret = FirmwareUpdateResult.from(rawValue)
    // A byte that from cannot match becomes an IllegalArgumentException carrying that byte.
    if(ret == null) {
      throw IllegalArgumentException("'$rawValue' is not a valid value enum FirmwareUpdateResult")
    }
    return ret
  }

  override fun encode(model: FirmwareUpdateResult, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): FirmwareUpdateResult {
    return this.decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: FirmwareUpdateResult): ByteArray {
    // A new writer is made on each call, so bytes from an earlier encode do not carry over into
    // this array.
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:FirmwareUpdateResultConverter? = null
    fun instance(): FirmwareUpdateResultConverter {
      if(_instance == null) {
        _instance = FirmwareUpdateResultConverter()
      }
      return _instance!!
    }
  }
}
