package com.gartaria.android.communication.client.impl.converter.body

/**
 * An enum constant with the raw value that stands for it on the wire.
 */
interface RawValuable {
    fun asRawValue(): UInt
}
