/*
 * Names host link types by single-bit codes from 0x1 to 0x40 and decodes raw codes back to entries
 * through EnumHelper.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable

import java.io.IOException

enum class HostProtocol(var rawValue: UInt) : RawValuable {
    NFC(0x1u),
    BLUETOOTH(0x2u),
    GSM(0x4u),
    USB_RLINK(0x8u),
    USB_CMISIS_DAP(0x10u),
    WIFI(0x20u),
    BLE(0x40u);

    override fun asRawValue(): UInt = rawValue
    companion object {
        @Throws(IOException::class)
        fun from(rawValue: Long): HostProtocol {
            return from(rawValue.toUInt())
        }

        @Throws(IOException::class)
        fun from(rawValue: UInt) : HostProtocol {
            // Returns one entry per call, so a combined mask such as 0x3 cannot come back as NFC
            // plus BLUETOOTH.
            return EnumHelper.fromRawValue(rawValue, HostProtocol::class)
        }
    }
}
