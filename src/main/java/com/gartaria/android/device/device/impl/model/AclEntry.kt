/*
 * Models five independent permission flags, all false unless given, with a readable string form
 * and field-by-field equality.
 */
package com.gartaria.android.device.device.impl.model

open class AclEntry {
    var create: Boolean = false
    var delete: Boolean = false
    var execute: Boolean = false
    var write: Boolean = false
    var read: Boolean = false

    constructor()

    constructor(
        create: Boolean = false,
        delete: Boolean = false,
        execute: Boolean = false,
        write: Boolean = false,
        read: Boolean = false) {
        this.create = create
        this.delete = delete
        this.execute = execute
        this.write = write
        this.read = read
    }

    companion object {}

    override fun toString(): String {
        return """AclEntry[create: $create,delete: $delete,execute: $execute,write: $write,read: $read,]"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality needs the exact same runtime class, so a subclass instance never equals a plain
        // AclEntry even when every flag matches.
        if (javaClass != other?.javaClass) return false
        other as AclEntry
        // The flags are compared in turn and the first mismatch returns false. Once the other four
        // agree, read alone decides the result.
        if (create != other.create) return false
        if (delete != other.delete) return false
        if (execute != other.execute) return false
        if (write != other.write) return false
        return read == other.read
    }
}
