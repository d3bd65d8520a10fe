/*
 * Pairs a result code with an unsigned parameter, using the same shape as AdpControlIn, and maps
 * raw codes back to result codes through EnumHelper. The result code is lateinit, so toString and
 * equals need it assigned first.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

open class AdpControlOut {
    lateinit var resultCode: ResultCode
    var param: UInt = 0u

    constructor()

    constructor(resultCode: ResultCode, param: UInt = 0u) {
        this.resultCode = resultCode
        this.param = param
    }

    enum class ResultCode(
        var rawValue: UInt
        ): RawValuable {
        NONE(0u),
        /**
         * OK is 32768 (0x8000), and the error codes follow from 32769 to 32774. These raw values
         * are the same numbers AdpControlIn uses for its commands, for example ZIP_TIMEOUT and ZIP
         * are both 32769, so a raw value's meaning depends on which enum decodes it.
         */
        OK(32768u),
        ZIP_TIMEOUT(32769u),
        UNZIP_TIMEOUT(32770u),
        ZIP_ERROR(32771u),
        UNZIP_ERROR(32772u),
        UNKNOWN_COMMAND(32773u),
        INVALID_PARAM(32774u);

        override fun asRawValue() = rawValue

        /**
         * The Long overload drops everything above 32 bits. For example, 4294967296 + 32768
         * becomes 32768 and maps to OK.
         */
        companion object {
            /**
             * @param rawValue rawValue to convert to enum, truncated to 32 bits
             * @return enum instance from raw value
             */
            @Throws(IOException::class)
            fun from(rawValue: Long): ResultCode = from(rawValue.toUInt())

            /**
             * @param rawValue rawValue to convert to enum
             * @return enum instance from raw value
             */
            @Throws(IOException::class)
            fun from(rawValue: UInt): ResultCode =
                EnumHelper.fromRawValue(rawValue, ResultCode::class)
            }
    }

    companion object {}

    override fun toString(): String {
        // The string prints the raw result code, not its name.
        return """AdpControlOut[resultCode: ${resultCode.rawValue},param: $param,]"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AdpControlOut
        if (resultCode != other.resultCode) return false
        return param == other.param
    }
}
