/*
 * Pairs a variable id with its value, which may be a ByteArray.
 */
package com.gartaria.android.device.device.impl.model

import java.util.Objects

/**
 * The value of one variable of a bundle; byte arrays compare by content.
 */
open class VariableData<T>(val id: Int, val value: T) {

    override fun toString(): String {
        return "VariableData[id: $id,value: ${if (value is ByteArray) value.contentToString() else value},]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VariableData<*>
        return id == other.id && Objects.deepEquals(value, other.value)
    }

    override fun hashCode(): Int {
        // A ByteArray hashes by content to match deepEquals above, so two separate arrays holding
        // 0A0B give the same hash.
        return Objects.hash(id, if (value is ByteArray) value.contentHashCode() else value)
    }
}
