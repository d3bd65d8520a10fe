/*
 * Pairs a MemoryInfo with the bytes to write. equals compares info with == and data by content,
 * and toString shows the data as hex.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class MemoryWriteInfo {
  lateinit var info: MemoryInfo
  lateinit var data: ByteArray

  /**
   * Leaves both lateinit fields unset, so reading either field before it is assigned throws.
   */
  constructor()

  constructor(
    info: MemoryInfo,
    data: ByteArray
  ) {
    this.info = info
    this.data = data
  }

  override fun toString(): String {
    return "MemoryWriteInfo[info: ${info},data: ${data.hexstr},]"
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as MemoryWriteInfo
    if (info != other.info) {
      return false
    }
    if (!data.contentEquals(other.data)) {
      return false
    }
    return true
  }

  companion object
}
