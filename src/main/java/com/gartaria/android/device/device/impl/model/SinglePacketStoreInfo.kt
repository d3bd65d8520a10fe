/*
 * Wraps one State value and maps unsigned numeric codes to State constants through State.from,
 * which passes the lookup to EnumHelper.fromRawValue.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

public open class SinglePacketStoreInfo() {
  lateinit var state: State

  constructor(state: State) : this() {
    this.state = state
  }

  public override fun toString(): String {

    return "SinglePacketStoreInfo[" +
            "state: " + state.rawValue + "," +
            "]"
  }


  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (javaClass != other?.javaClass) {
      return false
    }

    other as SinglePacketStoreInfo

    // Identity comparison is enough here because each enum constant exists once, so two holders
    // match exactly when they name the same constant.
    if (state !== other.state) {
      return false
    }
    return true
  }

  public enum class State(var rawValue: UInt) : RawValuable {
    UNAVAILABLE(0u),
    EMPTY(1u),
    USED(2u),
    FULL(3u),
    ERROR(4u),
    ;

    public override fun asRawValue(): UInt {
      return this.rawValue
    }

    public companion object {
      @Throws(IOException::class)
      public fun from(rawValue: Long): State {
        return from(rawValue.toUInt())
      }

      @Throws(IOException::class)
      public fun from(rawValue: UInt): State {
        return EnumHelper.fromRawValue(rawValue, State::class)
      }
    }

  }

  public companion object {}

}
