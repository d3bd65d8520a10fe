/*
 * Keeps two unsigned counters, one for failed and one for successful communications, and offers a
 * readable dump and field-wise equality.
 */
package com.gartaria.android.device.device.impl.model

public open class TargetComStats() {
  var nbFailCom: UInt = 0u
  var nbSuccessfulCom: UInt = 0u

  constructor(
    nbFailCom: UInt = 0u,
    nbSuccessfulCom: UInt = 0u ) : this() {
    this.nbFailCom = nbFailCom
    this.nbSuccessfulCom = nbSuccessfulCom
  }

  public override fun toString(): String {

    return "TargetComStats[" +
                 "nbFailCom: " + nbFailCom + "," +
                "nbSuccessfulCom: " + nbSuccessfulCom + "," +
            "]"
  }


  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // Comparing javaClass instead of using an is check means an instance of a subclass of this
    // open class never equals a TargetComStats, even when both counts match.
    if (javaClass != other?.javaClass) {
      return false
    }

    other as TargetComStats

    if (nbFailCom != other.nbFailCom) {
      return false
    }
    if (nbSuccessfulCom != other.nbSuccessfulCom) {
      return false
    }
    return true
  }

  public companion object {}

}
