/*
 * Carries the username and client nonce sent to start a SCRAM login, with field-wise equality and
 * a bracketed text form for logs.
 */
package com.gartaria.android.device.device.impl.model

open class ScramLoginParams {

  lateinit var username : String

  var clientNonce: UInt = 0u

  constructor() {
  }

  constructor(username: String, clientNonce: UInt = 0u) {
    this.username = username
    this.clientNonce = clientNonce
  }

  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("ScramLoginParams[")

    builder.append("username: ")
    builder.append(username).append(",")
    builder.append("clientNonce: ")
    builder.append(clientNonce.toString()).append(",")
    builder.append("]")
    return builder.toString()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (javaClass != other?.javaClass) return false

    other as ScramLoginParams

    // Reading username throws UninitializedPropertyAccessException if it was never set, as after
    // the no-arg constructor.
    if (username != other.username) return false
    if (clientNonce != other.clientNonce) return false

    return true
  }

  companion object {
  }
}
