/*
 * Holds one encrypted frame's id, length, payload, optional padding and crc. toString renders the
 * byte arrays as hex, and equals compares them by content.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.core.hexstr

open class TapEncryptedFrame {

    var id: UInt = 0U
    var len: UInt = 0U
    /**
     * Only the full constructor sets this, so after the no-argument constructor, toString and
     * equals throw until payload is assigned.
     */
    lateinit var payload: ByteArray
    var padding: ByteArray? = null
    var crc: UInt = 0U

    constructor()

    constructor(id: UInt = 0U, len: UInt = 0U, payload: ByteArray, padding: ByteArray? = null, crc: UInt = 0U) {
        this.id = id
        this.len = len
        this.payload = payload
        this.padding = padding
        this.crc = crc
    }

    companion object {
    }


    override fun toString(): String {
        return "TapEncryptedFrame[" +
                "id: ${id}," +
                "len: ${len}," +
                "payload: ${payload.hexstr}," +
                "padding: ${padding?.hexstr}," +
                "crc: ${crc}," +
                "]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TapEncryptedFrame

        if (id != other.id) return false
        if (len != other.len) return false
        // contentEquals compares the bytes, not array identity.
        if (!payload.contentEquals(other.payload)) return false
        // Padding counts as equal when both are null or both hold the same bytes, and it differs
        // when only one side is null.
        if (padding != null) {
            if (other.padding == null) return false
            if (!padding!!.contentEquals(other.padding!!)) return false
        } else if (other.padding != null) return false
        if (crc != other.crc) return false

        return true
    }

}
