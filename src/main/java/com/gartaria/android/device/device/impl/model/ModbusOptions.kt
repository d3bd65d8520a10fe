/*
 * Describes one Modbus access: its object type, slave, start address, length, and the
 * VariableFormat used for the value. equals compares all five fields, and toString prints the two
 * enums by their raw values. ObjectType maps raw numbers back to its constants through EnumHelper.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

open class ModbusOptions {
  var objectType: ObjectType = ObjectType.DEFAULT
  var slave: UInt = 0u
  var address: UInt = 0u
  var length: UInt = 0u
  /**
   * Has no default, so an instance built with the no-arg constructor must set format before
   * toString or equals runs.
   */
  lateinit var format: VariableFormat

  constructor()

  constructor(
    objectType: ObjectType = ObjectType.DEFAULT,
    slave: UInt = 0u,
    address: UInt = 0u,
    length: UInt = 0u,
    format: VariableFormat
  ) {
    this.objectType = objectType
    this.slave = slave
    this.address = address
    this.length = length
    this.format = format
  }

  override fun toString(): String {
    return "ModbusOptions[objectType: ${objectType.rawValue},slave: ${slave},address: ${address},length: ${length},format: ${format.rawValue},]"
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Requires an exact class match, so this equals returns false when other is an instance of a
    // subclass.
    if (javaClass != other?.javaClass) return false
    other as ModbusOptions
    if (objectType != other.objectType) {
      return false
    }
    if (slave != other.slave) {
      return false
    }
    if (address != other.address) {
      return false
    }
    if (length != other.length) {
      return false
    }
    return format == other.format
  }

  enum class ObjectType(var rawValue: UInt) : RawValuable {
    DEFAULT(0u),
    COIL(1u),
    DISCRET_INPUT(2u),
    HOLDING_REGISTER(3u),
    INPUT_REGISTER(4u);

    override fun asRawValue(): UInt {
      return this.rawValue
    }

    companion object {
  
      @Throws(IOException::class)
      fun from(rawValue: UInt): ObjectType = EnumHelper.fromRawValue(
        rawValue, ObjectType::class
      )
  
      @Throws(IOException::class)
      fun from(rawValue: Long): ObjectType = from(rawValue.toUInt())
    }
  }

  companion object
}
