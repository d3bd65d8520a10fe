/*
 * Maps the two target core kinds to the unsigned codes 0u and 1u in both directions: asRawValue
 * encodes a constant, and the from overloads, backed by EnumHelper, decode a code.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

public enum class TargetCoreType(var rawValue: UInt) : RawValuable {
  M0_CORTEX(0u),
  M1_CORTEX(1u),
  ;

  public override fun asRawValue(): UInt {
    return this.rawValue
  }

  public companion object {
    @Throws(IOException::class)
    public fun from(rawValue: Long): TargetCoreType {
      return from(rawValue.toUInt())
    }

    @Throws(IOException::class)
    public fun from(rawValue: UInt): TargetCoreType {
      // The @Throws annotation makes the IOException visible to Java callers, which must then
      // catch or declare it.
      return EnumHelper.fromRawValue(rawValue, TargetCoreType::class)
    }
  }
}
