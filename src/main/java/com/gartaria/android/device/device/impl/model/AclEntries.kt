/*
 * Holds a mutable list of AclEntry values, and two holders are equal only when both are exactly
 * this class and their lists match element by element, in order.
 */
package com.gartaria.android.device.device.impl.model

open class AclEntries {
    var items: ArrayList<AclEntry> = arrayListOf()

    constructor()

    constructor(items: ArrayList<AclEntry> = arrayListOf()) {
        this.items = items
    }

    companion object {}

    override fun toString(): String {
        return """AclEntries[items: $items,]"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AclEntries
        return items == other.items
    }
}
