/*
 * Carries five interface lock flags, each a mutable Boolean that defaults to false, and gives them
 * a labelled text dump and equality that compares every flag.
 */
package com.gartaria.android.device.device.impl.model

/**
 * A call with no arguments leaves all flags false, and named arguments set any subset.
 */
open class InterfaceLock (
    var scramActivated: Boolean = false,
    var hashPassword: Boolean = false,
    var factoryReset: Boolean = false,
    var resourceLogUid: Boolean = false,
    var resourceFactory: Boolean = false
) {
    
    companion object {}
    
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("InterfaceLock[")
        builder.append("scramActivated: $scramActivated,")
        builder.append("hashPassword: $hashPassword,")
        builder.append("factoryReset: $factoryReset,")
        builder.append("resourceLogUid: $resourceLogUid,")
        builder.append("resourceFactory: $resourceFactory,")
        builder.append("]")
        return builder.toString()
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses javaClass rather than an is check, so instances of different runtime classes never
        // match, which keeps equality symmetric between this class and any subclass.
        if (javaClass != other?.javaClass) return false

        other as InterfaceLock

        // Checks stop at the first differing flag, so two locks that differ only in
        // resourceFactory pass four checks and fail on the last.
        if (scramActivated != other.scramActivated) return false
        if (hashPassword != other.hashPassword) return false
        if (factoryReset != other.factoryReset) return false
        if (resourceLogUid != other.resourceLogUid) return false
        if (resourceFactory != other.resourceFactory) return false

        return true
    }

}
