/*
 * Maps a UInt back to a constant of a given enum class, either by its declaration position or by
 * the value it reports through RawValuable, and throws when no constant matches.
 */
package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import kotlin.reflect.KClass

public class EnumHelper {

    companion object {

        @JvmStatic
        public fun <T : Enum<*>> fromOrdinal(value: UInt, clazz: KClass<out T>): T {
            clazz.java.enumConstants.forEach {
                if (it.ordinal.toUInt() == value) {
                    return it
                }
            }
            throw UnexpectedOrdinalValueException(value, clazz)
        }

        @JvmStatic
        public fun <T> fromRawValue(value: UInt, clazz: KClass<out T>): T
                where T : Enum<*>, T: RawValuable {
            // The constants are scanned in declaration order and the first match is returned, so
            // if two constants report the same raw value, the one declared earlier wins.
            clazz.java.enumConstants.forEach {
                if (it.asRawValue() == value) {
                    return it
                }
            }
            throw UnexpectedOrdinalValueException.fromRawValue(value, clazz)
        }

    }
}
