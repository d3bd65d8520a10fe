/*
 * Holds an APDU command as a header (CLA, INS, P1, P2, Lc) plus a data payload; toString prints
 * the payload as hex, and equals compares field by field.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.core.hexstr

open class ApduRequest {
    /**
     * header and data are lateinit, so after the no-arg constructor toString and equals throw
     * until both are assigned.
     */
    lateinit var header: Header
    lateinit var data: ByteArray

    constructor()

    constructor(header: Header, data: ByteArray) : this() {
        this.header = header
        this.data = data
    }

    override fun toString(): String {
        return "ApduRequest[header: ${header},data: ${data.hexstr},]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because javaClass must match, an instance of a subclass never equals a plain
        // ApduRequest, even when all its fields are the same.
        if (javaClass != other?.javaClass) return false

        other as ApduRequest

        if (header != other.header) return false
        // contentEquals compares the bytes of the arrays, while == on a ByteArray would only
        // compare references.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    open class Header() {
        var cla: UInt = 0u
        var ins: UInt = 0u
        var p1: UInt = 0u
        var p2: UInt = 0u
        var lc: UInt = 0u

        /**
         * Every parameter defaults to 0, so Header(ins = 0xA4u) leaves cla, p1, p2 and lc at zero.
         */
        constructor(cla: UInt = 0u, ins: UInt = 0u, p1: UInt = 0u, p2: UInt = 0u, lc: UInt = 0u) : this() {
            this.cla = cla
            this.ins = ins
            this.p1 = p1
            this.p2 = p2
            this.lc = lc
        }


        override fun toString(): String {
            return "Header[cla: ${cla},ins: ${ins},p1: ${p1},p2: ${p2},lc: ${lc},]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Header

            if (cla != other.cla) return false
            if (ins != other.ins) return false
            if (p1 != other.p1) return false
            if (p2 != other.p2) return false
            if (lc != other.lc) return false

            return true
        }

        companion object {
        }
    }

    companion object {
    }
}
