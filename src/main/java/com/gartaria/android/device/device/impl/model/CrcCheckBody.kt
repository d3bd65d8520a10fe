/*
 * Groups an unsigned address, size and crc, all zero unless given, with a string form and equality
 * that needs the exact same class and all three values equal.
 */
package com.gartaria.android.device.device.impl.model

open class CrcCheckBody {
    var address: UInt = 0u
    /**
     * Being a UInt, the size can range from 0 up to 4294967295.
     */
    var size: UInt = 0u
    var crc: UInt = 0u

    constructor()

    constructor(
        address: UInt = 0u,
        size: UInt = 0u,
        crc: UInt = 0u) {
        this.address = address
        this.size = size
        this.crc = crc
    }

    companion object {}

    override fun toString(): String {
        return """CrcCheckBody[address: $address,size: $size,crc: $crc,]"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CrcCheckBody
        if (address != other.address) return false
        if (size != other.size) return false
        return crc == other.crc
    }
}
