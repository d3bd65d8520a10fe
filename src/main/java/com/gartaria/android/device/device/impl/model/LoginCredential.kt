/*
 * Holds a username and password as text, created either empty for later assignment or with both
 * values, and compares two instances field by field.
 */
package com.gartaria.android.device.device.impl.model

open class LoginCredential {
    companion object {}
    /**
     * Stays unset after the empty constructor, so calling toString or equals before both fields
     * are assigned throws UninitializedPropertyAccessException.
     */
    lateinit var username:String
    lateinit var password:String
    constructor()
    override fun toString():String {
        return "LoginCredential[username: ${username },password: ${password },]"
    }
    override fun equals(other:Any?):Boolean {
        if(this === other) return true
        // The runtime classes must match exactly, so a subclass instance never equals a base
        // instance, even when the fields match.
        if(javaClass != other?.javaClass) return false
        other as LoginCredential
        if(username != other.username) return false 
        if(password != other.password) return false 
        return true
    }
    constructor(username:String, password:String) {
        this.username = username
        this.password = password
    }
}
