/*
 * Serializes AdpStats as eight sections in a fixed sequence: header, state, uart, usb, current,
 * com, battery, intern. Paired read and write helpers handle every section except current and
 * battery, which are raw byte arrays. Nothing in the body marks where one section ends, so decode
 * relies entirely on each section's length and on following the same sequence as encode.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readAdpStatsCom
import com.gartaria.android.device.device.impl.frame.readAdpStatsHeader
import com.gartaria.android.device.device.impl.frame.readAdpStatsIntern
import com.gartaria.android.device.device.impl.frame.readAdpStatsState
import com.gartaria.android.device.device.impl.frame.readAdpStatsUart
import com.gartaria.android.device.device.impl.frame.readAdpStatsUsb
import com.gartaria.android.device.device.impl.frame.writeAdpStatsCom
import com.gartaria.android.device.device.impl.frame.writeAdpStatsHeader
import com.gartaria.android.device.device.impl.frame.writeAdpStatsIntern
import com.gartaria.android.device.device.impl.frame.writeAdpStatsState
import com.gartaria.android.device.device.impl.frame.writeAdpStatsUart
import com.gartaria.android.device.device.impl.frame.writeAdpStatsUsb
import com.gartaria.android.device.device.impl.model.AdpStats

class AdpStatsConverter : StreamConverter<AdpStats>, BodyConverter<AdpStats> {
  override fun encode(
      model: AdpStats,
      stream: TapStreamWriter
  ): TapStreamWriter {
    stream.writeAdpStatsHeader(model.header)
    stream.writeAdpStatsState(model.state)
    stream.writeAdpStatsUart(model.uart)
    stream.writeAdpStatsUsb(model.usb)
    // current and battery are written as given, but decode always reads exactly 4 bytes for each.
    // Any other length misaligns com and intern, and an unset one throws.
    stream.writeBytes(model.current)
    stream.writeAdpStatsCom(model.com)
    stream.writeBytes(model.battery)
    stream.writeAdpStatsIntern(model.intern)
    return stream
  }

  override fun decode(stream: TapStreamReader): AdpStats {
    val target = AdpStats()
    // Decode walks the sections in exactly encode's order; a change to the field order must be
    // made in both methods, or every later section is read from the wrong offset.
    target.header = stream.readAdpStatsHeader()
    target.state = stream.readAdpStatsState()
    target.uart = stream.readAdpStatsUart()
    target.usb = stream.readAdpStatsUsb()
    // Fixed at 4 bytes each, so com starts right after the fourth current byte; both arrays are
    // stored as read, without interpretation.
    target.current = stream.readBytes(4L)
    target.com = stream.readAdpStatsCom()
    target.battery = stream.readBytes(4L)
    target.intern = stream.readAdpStatsIntern()
    return target
  }

  /**
   * Bytes left after intern are not checked and are ignored.
   */
  override fun decode(rawBodyData: ByteArray): AdpStats {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AdpStats): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AdpStatsConverter? = null

    fun instance(): AdpStatsConverter {
      if (_instance == null) {
        _instance = AdpStatsConverter()
      }
      return _instance!!
    }
  }
}
