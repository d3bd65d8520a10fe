/*
 * Collects VariableData values for one Bundle in the order addVariable receives them.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.device.device.impl.config.Bundle

/**
 * The values a bundle read gave, in the order of the reply.
 */
open class BundleData(val bundle: Bundle) {
    val variables: MutableList<VariableData<*>> = ArrayList()

    fun addVariable(variable: VariableData<*>) {
        variables.add(variable)
    }

    override fun toString(): String {
        return "BundleData[bundle: ${bundle.name},variables: $variables,]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BundleData
        // Bundle does not override equals, so both results must hold the same Bundle object and
        // equal values in the same order.
        return bundle == other.bundle && variables == other.variables
    }

    override fun hashCode(): Int {
        // Hashing only variables stays consistent with equals, since equal results have equal
        // lists.
        return variables.hashCode()
    }
}
