/*
 * Builds IllegalArgumentException messages that name a rejected numeric value and list every
 * constant of the given enum class, so the report shows which values were allowed.
 */
package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import kotlin.reflect.KClass

/**
 * Each constant is shown as its name followed by its ordinal, for example "A (0), B (1)".
 */
class UnexpectedOrdinalValueException(
    value: UInt,
    enum: KClass<out Enum<*>>
) :
    IllegalArgumentException(
        "Unexpected value ${value}. Available values are ${enum.java.enumConstants.joinToString(
            ", "
        ) {
            "${it.name} (${it.ordinal})"
        }}"
    ) {

    companion object {

        /**
         * Lists each constant with its asRawValue result instead of its ordinal, and returns the
         * exception for the caller to throw.
         */
        fun <T> fromRawValue(value: UInt, clazz: KClass<out T>): Throwable where T : Enum<*>, T : RawValuable {
            return IllegalArgumentException(
                "Unexpected value ${value}. Available values are ${clazz.java.enumConstants.joinToString(
                    ", "
                ) {
                    "${it.name} (${it.asRawValue()})"
                }}"
            )
        }

    }

}
