/*
 * Reads and writes a FirmwareState as one unsigned byte carrying its raw value, with the ByteArray
 * forms wrapping a new reader or writer around the stream forms.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.FirmwareState

class FirmwareStateConverter : StreamConverter<FirmwareState>, BodyConverter<FirmwareState> {
  override fun decode(stream: TapStreamReader): FirmwareState {
    val rawValue = stream.readU1()
    val ret = FirmwareState.from(rawValue)
    // An unknown byte makes from return null, which is reported as an IllegalArgumentException
    // that includes the byte, so callers get a failure and never a null state.
    if(ret == null) {
      throw IllegalArgumentException("'$rawValue' is not a valid value enum FirmwareState")
    }
    return ret
  }

  override fun encode(model: FirmwareState, stream: TapStreamWriter): TapStreamWriter {
    stream.writeU1(model.rawValue)
    return stream
  }

  override fun decode(rawBodyData: ByteArray): FirmwareState {
    return this.decode(
        TapStreamReader(rawBodyData)
    )
  }

  override fun encode(model: FirmwareState): ByteArray {
    return encode(model, TapStreamWriter())
      .toBytes()
  }

  companion object {
    var _instance:FirmwareStateConverter? = null
    fun instance(): FirmwareStateConverter {
      // The instance is created on first use and reused by every later call.
      if(_instance == null) {
        _instance = FirmwareStateConverter()
      }
      return _instance!!
    }
  }
}
