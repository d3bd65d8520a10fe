/*
 * Pairs ModbusOptions with the bytes to write. equals checks options field by field through
 * ModbusOptions.equals and checks data by content, and toString shows the bytes as hex.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class ModbusWriteOptions {
  lateinit var options: ModbusOptions
  lateinit var data: ByteArray

  /**
   * Leaves options and data unset, so reading either one before it is assigned throws.
   */
  constructor()

  constructor(
    options: ModbusOptions,
    data: ByteArray
  ) {
    this.options = options
    this.data = data
  }

  override fun toString(): String {
    return "ModbusWriteOptions[options: ${options},data: ${data.hexstr},]"
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as ModbusWriteOptions
    if (options != other.options) {
      return false
    }
    if (!data.contentEquals(other.data)) {
      return false
    }
    return true
  }

  companion object
}
