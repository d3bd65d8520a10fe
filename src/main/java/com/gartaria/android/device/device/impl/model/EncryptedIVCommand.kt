/*
 * Pairs an IV with a command byte array, both mutable, and gives them a hex text dump and
 * content-based equality.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class EncryptedIVCommand {
    /**
     * Both arrays must be set, by the two-argument constructor or by assignment, before toString
     * or equals runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var iv: ByteArray
    lateinit var command: ByteArray

    constructor()

    constructor(iv: ByteArray, command: ByteArray) {
        this.iv = iv
        this.command = command
    }

    companion object {}

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("EncryptedIVCommand[")
        builder.append("iv: ${iv.hexstr},")
        builder.append("command: ${command.hexstr},")
        builder.append("]")
        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptedIVCommand

        // Compares bytes, not references, so separately built arrays with equal contents match.
        if (!iv.contentEquals(other.iv)) return false
        if (!command.contentEquals(other.command)) return false

        return true
    }

}
