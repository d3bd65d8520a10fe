/*
 * Holds two feature flags, debug and dataLog, both false unless given. Two instances are equal
 * only when they have the exact same class and both flags match.
 */
package com.gartaria.android.device.device.impl.model

open class AvailableFunction {
    var debug: Boolean = false
    var dataLog: Boolean = false

    constructor()

    constructor(
        debug: Boolean = false,
        dataLog: Boolean = false) {
        this.debug = debug
        this.dataLog = dataLog
    }

    companion object {}

    override fun toString(): String {
        return """AvailableFunction[debug: $debug,dataLog: $dataLog,]"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AvailableFunction
        if (debug != other.debug) return false
        return dataLog == other.dataLog
    }
}
