/*
 * Models a UART configuration as mutable fields, with nested enums that each pair a constant with
 * a UInt code. Incoming codes become constants through each enum's companion from overloads, which
 * pass the value to EnumHelper.fromRawValue. Constants go back out through asRawValue. An instance
 * is built either empty and then filled field by field, or in one step with the full constructor.
 * The five lateinit enum fields must all be set before toString or equals is called.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

open class UartSettings {
    var slv: UInt = 0u
    var ofs: Boolean = false
    var baudRate: Int = 0
    /**
     * Unlike the numeric and boolean fields, the enum fields have no default. Reading one before
     * it is assigned throws UninitializedPropertyAccessException, and the no-argument constructor
     * leaves them in that state.
     */
    lateinit var physicalPort: PhysicalPort
    lateinit var stopBit: StopBit
    lateinit var bitParity: BitParity
    lateinit var dataBitsLength: DataBitsLength
    lateinit var handshakeDelimiter: HandshakeDelimiter
    lateinit var handshakeValue: Handshake
    var timeout: UInt = 0u

    /**
     * Suits filling the fields one at a time; slv, baudRate and timeout start at zero and ofs at
     * false.
     */
    constructor()

    /**
     * The five enum parameters have no defaults, so this overload always leaves the object fully
     * initialised. Named arguments let callers omit the numeric and boolean ones.
     */
    constructor(
        slv: UInt = 0u,
        ofs: Boolean = false,
        baudRate: Int = 0,
        physicalPort: PhysicalPort,
        stopBit: StopBit,
        bitParity: BitParity,
        dataBitsLength: DataBitsLength,
        handshakeDelimiter: HandshakeDelimiter,
        handshakeValue: Handshake,
        timeout: UInt = 0u,
    ) {
        this.slv = slv
        this.ofs = ofs
        this.baudRate = baudRate
        this.physicalPort = physicalPort
        this.stopBit = stopBit
        this.bitParity = bitParity
        this.dataBitsLength = dataBitsLength
        this.handshakeDelimiter = handshakeDelimiter
        this.handshakeValue = handshakeValue
        this.timeout = timeout
    }

    override fun toString(): String {
        // Enum fields print as their raw codes, not their names: physicalPort USB appears as 3 and
        // dataBitsLength _8 as 1.
        return "UartSettings[slv: $slv,ofs: $ofs,baudRate: $baudRate,physicalPort: ${physicalPort.rawValue},stopBit: ${stopBit.rawValue},bitParity: ${bitParity.rawValue},dataBitsLength: ${dataBitsLength.rawValue},handshakeDelimiter: ${handshakeDelimiter.rawValue},handshakeValue: ${handshakeValue.rawValue},timeout: $timeout,]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a plain UartSettings, even when every field matches.
        if (javaClass != other?.javaClass) return false
        other as UartSettings
        if (slv != other.slv) return false
        if (ofs != other.ofs) return false
        if (baudRate != other.baudRate) return false
        if (physicalPort != other.physicalPort) return false
        if (stopBit != other.stopBit) return false
        if (bitParity != other.bitParity) return false
        if (dataBitsLength != other.dataBitsLength) return false
        if (handshakeDelimiter != other.handshakeDelimiter) return false
        if (handshakeValue != other.handshakeValue) return false
        return timeout == other.timeout
    }

    enum class BitParity(var rawValue: UInt) : RawValuable {
        NONE(0u),
        ODD(1u),
        EVEN(2u);
        /**
         * Returns the stored code rather than the ordinal; the two coincide here, but not in
         * PhysicalPort.
         */
        override fun asRawValue(): UInt {
            return rawValue
        }
        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): BitParity {
                // Declared to throw IOException; the lookup is left to EnumHelper.fromRawValue,
                // given this enum's class.
                return EnumHelper.fromRawValue(rawValue, BitParity::class)
            }
            @Throws(IOException::class)
            fun from(rawValue: Long): BitParity {
                // Long.toUInt keeps only the low 32 bits, so 4294967297L is looked up as 1u (ODD)
                // and -1L as 4294967295u.
                return from(rawValue.toUInt())
            }
        }
    }
    enum class Handshake(var rawValue: UInt) : RawValuable {
        NONE(0u),
        RTS(1u),
        CTS(2u),
        RTS_CTS(3u);
        override fun asRawValue(): UInt {
            return rawValue
        }
        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): Handshake {
                return EnumHelper.fromRawValue(rawValue, Handshake::class)
            }
            @Throws(IOException::class)
            fun from(rawValue: Long): Handshake {
                return from(rawValue.toUInt())
            }
        }
    }
    enum class StopBit(var rawValue: UInt) : RawValuable {
        ONE(0u),
        ONE_AND_HALF(1u),
        TWO(2u);
        override fun asRawValue(): UInt {
            return rawValue
        }
        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): StopBit {
                return EnumHelper.fromRawValue(rawValue, StopBit::class)
            }
            @Throws(IOException::class)
            fun from(rawValue: Long): StopBit {
                return from(rawValue.toUInt())
            }
        }
    }
    /**
     * Codes here are not contiguous: USB has ordinal 2 but code 3, and RS485 has ordinal 4 but
     * code 10, so only asRawValue gives the encoded value.
     */
    enum class PhysicalPort(var rawValue: UInt) : RawValuable {
        NONE(0u),
        RS232(1u),
        USB(3u),
        AUTO(6u),
        RS485(10u);
        override fun asRawValue(): UInt {
            return rawValue
        }
        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): PhysicalPort {
                return EnumHelper.fromRawValue(rawValue, PhysicalPort::class)
            }
            @Throws(IOException::class)
            fun from(rawValue: Long): PhysicalPort {
                return from(rawValue.toUInt())
            }
        }
    }
    enum class HandshakeDelimiter(var rawValue: UInt) : RawValuable {
        NONE(0u),
        CR(1u),
        LF(2u),
        CR_LF(3u);
        override fun asRawValue(): UInt {
            return rawValue
        }
        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): HandshakeDelimiter {
                return EnumHelper.fromRawValue(rawValue, HandshakeDelimiter::class)
            }
            @Throws(IOException::class)
            fun from(rawValue: Long): HandshakeDelimiter {
                return from(rawValue.toUInt())
            }
        }
    }
    /**
     * The code is not the bit count: _7 encodes as 0, _8 as 1 and _9 as 2.
     */
    enum class DataBitsLength(var rawValue: UInt) : RawValuable {
        _7(0u),
        _8(1u),
        _9(2u);
        override fun asRawValue(): UInt {
            return rawValue
        }
        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): DataBitsLength {
                return EnumHelper.fromRawValue(rawValue, DataBitsLength::class)
            }
            @Throws(IOException::class)
            fun from(rawValue: Long): DataBitsLength {
                return from(rawValue.toUInt())
            }
        }
    }

    companion object
}
