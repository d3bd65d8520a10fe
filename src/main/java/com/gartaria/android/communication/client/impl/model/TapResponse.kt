/*
 * Holds a response as an unsigned return code and raw data bytes. toString shows the data in hex
 * through hexstr, and equals compares the code and the data by content. Only the private
 * constructor sets data. After the public constructor, data must be assigned before toString or
 * equals runs, or the read throws.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.core.hexstr

open class TapResponse {
    /**
     * Stays 0u unless assigned.
     */
    var codeRet: UInt = 0u
    lateinit var data: ByteArray

    constructor()

    private constructor(
        codeRet: UInt = 0u,
        data: ByteArray
    ) {
        this.codeRet = codeRet
        this.data = data
    }

    public override fun toString(): String {
        var result = "TapResponse["


        result += "codeRet: "
        result += codeRet
        result += ","


        result += "data: "
        result += data.hexstr
        result += ","

        result += "]"

        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TapResponse

        if (codeRet != other.codeRet) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    companion object
}
