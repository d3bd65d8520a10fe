/*
 * Holds an APDU response as its data bytes and a status value; equals compares the data by content
 * and the status by value.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.core.hexstr

open class ApduResponse {
  /**
   * data is lateinit, so toString and equals throw until it is assigned.
   */
  lateinit var data : ByteArray
  var status : UInt = 0u

  constructor()

  constructor(data: ByteArray, status: UInt = 0u) : this() {
    this.data = data
    this.status = status
  }
  override fun toString(): String {
    return "ApduResponse[data: ${data.hexstr},status: ${status},]"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ApduResponse

    if (!data.contentEquals(other.data)) return false
    if (status != other.status) return false

    return true
  }

  companion object {
  }
}
