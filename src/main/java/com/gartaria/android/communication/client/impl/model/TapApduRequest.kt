/*
 * Holds the raw numeric codes used in APDU request headers: one instruction value per request kind
 * and a default class value. Each enum converts back from a raw number through EnumHelper.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

open class TapApduRequest {

    enum class MethodType(var rawValue: UInt) : RawValuable {
        GET(202u),
        PUT_OR_POST(218u);

        override fun asRawValue(): UInt {
            return rawValue
        }

        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): MethodType {
                return EnumHelper.fromRawValue(rawValue, MethodType::class)
            }

            @Throws(IOException::class)
            fun from(rawValue: Long): MethodType {
                // Long.toUInt keeps only the low 32 bits, so the lookup matches on those bits
                // alone.
                return from(rawValue.toUInt())
            }
        }
    }

    /**
     * This has a single entry, which asApduModel writes as the header's cla value.
     */
    enum class Default(var rawValue: UInt) : RawValuable {
        CLA(162u);

        override fun asRawValue(): UInt {
            return rawValue
        }

        companion object {
            @Throws(IOException::class)
            fun from(rawValue: UInt): Default {
                return EnumHelper.fromRawValue(rawValue, Default::class)
            }

            @Throws(IOException::class)
            fun from(rawValue: Long): Default {
                return from(rawValue.toUInt())
            }
        }
    }
    companion object {
    }


    /**
     * No fields are compared, so any two instances of the same runtime class are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TapApduRequest


        return true
    }

    override fun toString(): String {
        return "TapApduRequest[" +
                "]"
    }

}
