/*
 * Holds the server's reply to a SCRAM login: its nonce, the salt bytes and the iteration count,
 * compared field by field with the salt compared by content.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class ScramLoginResponseBody {

  var serverNonce: UInt = 0u

  lateinit var salt : ByteArray

  var iterationNumber: UInt = 0u

  constructor() {
  }

  /**
   * Private, so only code inside the class can build a fully populated instance; other code uses
   * the no-arg constructor and assigns the fields.
   */
  private constructor(serverNonce: UInt = 0u, salt: ByteArray, iterationNumber: UInt = 0u) {
    this.serverNonce = serverNonce
    this.salt = salt
    this.iterationNumber = iterationNumber
  }

  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("ScramLoginResponseBody[")

    builder.append("serverNonce: ")
    builder.append(serverNonce.toString()).append(",")
    builder.append("salt: ")
    builder.append(salt.hexstr).append(",")
    builder.append("iterationNumber: ")
    builder.append(iterationNumber.toString()).append(",")
    builder.append("]")
    return builder.toString()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (javaClass != other?.javaClass) return false

    other as ScramLoginResponseBody

    if (serverNonce != other.serverNonce) return false
    // contentEquals compares bytes, so two separate arrays with equal contents still match.
    if (!salt.contentEquals(other.salt)) return false
    if (iterationNumber != other.iterationNumber) return false

    return true
  }

  companion object {
  }
}
