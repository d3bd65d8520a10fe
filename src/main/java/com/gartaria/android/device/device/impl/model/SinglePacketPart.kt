/*
 * Holds one slice of a packet as a length, an offset and its bytes, with field-by-field equality
 * that compares the byte contents rather than the array reference.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

public open class SinglePacketPart() {
  var len: UInt = 0u
  var offset: UInt = 0u
  /**
   * When the no-argument constructor was used, this must be assigned before toString or equals
   * runs, or Kotlin throws UninitializedPropertyAccessException.
   */
  lateinit var data: ByteArray

  constructor(
    len: UInt = 0u,
    offset: UInt = 0u,
    data: ByteArray ) : this() {
    this.len = len
    this.offset = offset
    this.data = data
  }

  public override fun toString(): String {

    return "SinglePacketPart[" +
                    "len: " + len + "," +
              "offset: " + offset + "," +
                "data: " + data.hexstr + "," +
              "]"
  }


  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (javaClass != other?.javaClass) {
      return false
    }

    other as SinglePacketPart

    if (len != other.len) {
      return false
    }
    if (offset != other.offset) {
      return false
    }
    if (!data.contentEquals(other.data)) {
      return false
    }
    return true
  }

  public companion object {}

}
