/*
 * ModbusOptions is laid out as six skipped bits and a two-bit objectType, then slave (U1), address
 * (U2), length (U4) and format (U1). decode mirrors encode step for step, and the ByteArray
 * overloads and the shared instance() behave as in the sibling converters.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.ModbusOptions
import com.gartaria.android.device.device.impl.model.VariableFormat

open class ModbusOptionsConverter: StreamConverter<ModbusOptions>, BodyConverter<ModbusOptions> {
  override fun encode(model: ModbusOptions, stream: TapStreamWriter): TapStreamWriter {
    // Six bits are skipped before objectType, so only objectType raw values from 0 to 3 fit its
    // two bits. For example, a rawValue of 2 is written as bits 10 after the skipped six.
    stream.forwardBits(6)
    stream.writeBitsInt(model.objectType.rawValue, 2)

    stream.writeU1(model.slave)
    stream.writeU2(model.address)
    stream.writeU4(model.length)
    stream.writeU1(model.format.rawValue)

    return stream
  }

  override fun decode(stream: TapStreamReader): ModbusOptions {
    return ModbusOptions().apply {
      stream.forwardBits(6)
      // The same six bits are skipped on read, and readBitsInt's result is turned into a UInt for
      // ObjectType.from.
      objectType = ModbusOptions.ObjectType.from(stream.readBitsInt(2).toUInt())
      slave = stream.readU1()
      address = stream.readU2()
      length = stream.readU4()
      format = VariableFormat.from(stream.readU1())
    }
  }

  override fun decode(rawBodyData: ByteArray): ModbusOptions {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: ModbusOptions): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: ModbusOptionsConverter? = null
    fun instance(): ModbusOptionsConverter {
      if (_instance == null) _instance = ModbusOptionsConverter()
      return _instance!!
    }
  }

}
