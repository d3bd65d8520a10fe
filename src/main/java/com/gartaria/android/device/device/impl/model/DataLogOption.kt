/*
 * Holds five on/off data-logging options as mutable flags, all false unless set through named
 * constructor arguments, and gives them a labelled text dump and flag-by-flag equality.
 */
package com.gartaria.android.device.device.impl.model

open class DataLogOption (
    var security: Boolean = false,
    var qos: Boolean = false,
    var logOnChange: Boolean = false,
    var rollingMode: Boolean = false,
    var autorun: Boolean = false
) {
    companion object {}
    
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("DataLogOption[")
        builder.append("security: $security,")
        builder.append("qos: $qos,")
        builder.append("logOnChange: $logOnChange,")
        builder.append("rollingMode: $rollingMode,")
        builder.append("autorun: $autorun,")
        builder.append("]")
        return builder.toString()
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance, even when every flag matches.
        if (javaClass != other?.javaClass) return false

        other as DataLogOption

        // Every flag must match; the first difference returns false.
        if (security != other.security) return false
        if (qos != other.qos) return false
        if (logOnChange != other.logOnChange) return false
        if (rollingMode != other.rollingMode) return false
        if (autorun != other.autorun) return false

        return true
    }

}
