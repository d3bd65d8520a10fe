/*
 * Pairs a command from a fixed set of raw codes with an unsigned parameter, and maps raw codes
 * back to commands through EnumHelper. The command has no default value, so an instance built with
 * the no-argument constructor needs command assigned before toString or equals reads it.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

open class AdpControlIn {
    lateinit var command: Command
    var param: UInt = 0u

    constructor()

    constructor(command: Command, param: UInt = 0u) {
        this.command = command
        this.param = param
    }

    enum class Command(
        var rawValue: UInt
        ): RawValuable {
        NONE(0u),
        /**
         * Apart from NONE, the codes run one after another from 32769 (0x8001) up to 32777
         * (0x8009).
         */
        ZIP(32769u),
        UNZIP(32770u),
        SET_TRANSMISSION_BUFFER_SIZE(32771u),
        TOTAL_BUFFER_SIZE(32772u),
        GET_TRANSMISSION_BUFFER_SIZE(32773u),
        SET_RESPONSE_DELIMITER_LOW(32774u),
        SET_RESPONSE_DELIMITER_HIGH(32775u),
        SET_COMMAND_DELIMITER_LOW(32776u),
        EXEC_COMMANDS(32777u);

        override fun asRawValue() = rawValue

        /**
         * The Long overload keeps only the low 32 bits before delegating. For example, 4294967296
         * + 32769 becomes 32769 and maps to ZIP.
         */
        companion object {
            /**
             * @param rawValue rawValue to convert to enum, truncated to 32 bits
             * @return enum instance from raw value
             */
            @Throws(IOException::class)
            fun from(rawValue: Long): Command = from(rawValue.toUInt())

            /**
             * @param rawValue rawValue to convert to enum
             * @return enum instance from raw value
             */
            @Throws(IOException::class)
            fun from(rawValue: UInt): Command =
                EnumHelper.fromRawValue(rawValue, Command::class)
            }
    }

    companion object {}

    override fun toString(): String {
        // The string shows the command's raw code rather than its enum name.
        return """AdpControlIn[command: ${command.rawValue},param: $param,]"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AdpControlIn
        // Enum constants are singletons, so this comparison matches on the same constant, and
        // param must then match as well.
        if (command != other.command) return false
        return param == other.param
    }
}
