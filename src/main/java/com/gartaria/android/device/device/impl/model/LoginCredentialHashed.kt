/*
 * Pairs a text username with a password held as raw bytes. toString prints the bytes as hex
 * through hexstr, and equals compares them by content.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class LoginCredentialHashed {
    companion object {}
    lateinit var username:String
    lateinit var password:ByteArray
    constructor()
    override fun toString():String {
        return "LoginCredentialHashed[username: ${username },password: ${password.hexstr },]"
    }
    override fun equals(other:Any?):Boolean {
        if(this === other) return true
        if(javaClass != other?.javaClass) return false
        other as LoginCredentialHashed
        if(username != other.username) return false 
        // contentEquals compares the bytes themselves, because != on arrays compares only
        // references. Two separately built arrays holding the same bytes therefore count as equal.
        if(!password.contentEquals(other.password)) return false 
        return true
    }
    constructor(username:String, password:ByteArray) {
        this.username = username
        this.password = password
    }
}
