/*
 * Enumerates the target protocols with unsigned codes 0u through 6u plus NONE at 255u, and
 * converts between constants and codes through asRawValue and the from overloads.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

public enum class TargetProtocol(var rawValue: UInt) : RawValuable {
  SWD(0u),
  S3P(1u),
  JTAG(2u),
  MODBUS(3u),
  GPIO(4u),
  SERIAL_STANDARD(5u),
  SERIAL_VIA_TAPNPASS(6u),
  /**
   * Each code must stay unique across the constants, since decoding by raw value can yield only
   * one constant per code; 255u stays clear of the 0u to 6u run.
   */
  NONE(255u),
  ;

  public override fun asRawValue(): UInt {
    return this.rawValue
  }

  public companion object {
    @Throws(IOException::class)
    public fun from(rawValue: Long): TargetProtocol {
      return from(rawValue.toUInt())
    }

    @Throws(IOException::class)
    public fun from(rawValue: UInt): TargetProtocol {
      return EnumHelper.fromRawValue(rawValue, TargetProtocol::class)
    }
  }
}
