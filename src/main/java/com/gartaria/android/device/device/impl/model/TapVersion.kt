/*
 * Stores a three-part version number and treats two versions as equal only when major, minor and
 * patch all match. The comparison also requires the exact same runtime class, so an instance of a
 * subclass never equals a plain TapVersion.
 */
package com.gartaria.android.device.device.impl.model

public open class TapVersion() {
  var major: UInt = 0u
  var minor: UInt = 0u
  var patch: UInt = 0u

  constructor(
    major: UInt = 0u,
    minor: UInt = 0u,
    patch: UInt = 0u ) : this() {
    this.major = major
    this.minor = minor
    this.patch = patch
  }


  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (javaClass != other?.javaClass) {
      return false
    }

    other as TapVersion

    if (major != other.major) {
      return false
    }
    if (minor != other.minor) {
      return false
    }
    if (patch != other.patch) {
      return false
    }
    return true
  }

  public companion object {}

}
