/*
 * Lists the special feature codes, which start at 100u, and converts both ways between each
 * constant and its unsigned code: asRawValue gives the code, and the from overloads look a code
 * up.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

public enum class SpecialFeature(var rawValue: UInt) : RawValuable {
  SWD_DIRECT_ACCESS(100u),
  SERIAL_ACCESS(101u),
  MODBUS_DIRECT_ACCESS(102u),
  TAPNPASS_CONTROL_ACCESS(103u),
  SP_CODEEXEC_ACCESS(104u),
  ;

  public override fun asRawValue(): UInt {
    return this.rawValue
  }

  public companion object {
    @Throws(IOException::class)
    public fun from(rawValue: Long): SpecialFeature {
      return from(rawValue.toUInt())
    }

    @Throws(IOException::class)
    public fun from(rawValue: UInt): SpecialFeature {
      return EnumHelper.fromRawValue(rawValue, SpecialFeature::class)
    }
  }
}
