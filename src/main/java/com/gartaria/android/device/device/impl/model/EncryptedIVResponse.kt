/*
 * Pairs an IV with a response byte array, both mutable, and gives them a hex text dump and
 * content-based equality.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class EncryptedIVResponse {
    /**
     * The no-argument constructor leaves both arrays unset, and reading them then throws
     * UninitializedPropertyAccessException, which includes toString and equals.
     */
    lateinit var iv: ByteArray
    lateinit var response: ByteArray

    constructor()

    constructor(iv: ByteArray, response: ByteArray) {
        this.iv = iv
        this.response = response
    }

    companion object {}

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("EncryptedIVResponse[")
        builder.append("iv: ${iv.hexstr},")
        builder.append("response: ${response.hexstr},")
        builder.append("]")
        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptedIVResponse

        // contentEquals compares bytes, so equal copies match.
        if (!iv.contentEquals(other.iv)) return false
        if (!response.contentEquals(other.response)) return false

        return true
    }

}
