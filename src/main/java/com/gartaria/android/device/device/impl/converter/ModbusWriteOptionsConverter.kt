/*
 * ModbusWriteOptions are written as a ModbusOptions header, produced and parsed by the frame
 * helpers writeModbusOptions and readModbusOptions, followed by the raw data. Only the header has
 * a fixed layout. Data gets no length field, so decode keeps whatever readBytes() returns after
 * the header. instance() creates one converter on first use and reuses it.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readModbusOptions
import com.gartaria.android.device.device.impl.frame.writeModbusOptions
import com.gartaria.android.device.device.impl.model.ModbusWriteOptions

open class ModbusWriteOptionsConverter: StreamConverter<ModbusWriteOptions>, BodyConverter<ModbusWriteOptions> {
  override fun encode(model: ModbusWriteOptions, stream: TapStreamWriter): TapStreamWriter {
    stream.writeModbusOptions(model.options)
    // Appended straight after the header, so the data is always the tail of the body.
    stream.writeBytes(model.data)
    return stream
  }

  override fun decode(stream: TapStreamReader): ModbusWriteOptions {
    return ModbusWriteOptions().apply {
      // The header must be read before data, matching the order encode writes them.
      options = stream.readModbusOptions()
      data = stream.readBytes()
    }
  }

  override fun decode(rawBodyData: ByteArray): ModbusWriteOptions {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: ModbusWriteOptions): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: ModbusWriteOptionsConverter? = null
    fun instance(): ModbusWriteOptionsConverter {
      if (_instance == null) _instance = ModbusWriteOptionsConverter()
      return _instance!!
    }
  }

}
