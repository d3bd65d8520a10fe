/*
 * Models a request as a header, made of a method type and a three-part id path, plus a raw byte
 * payload. The request's header and payload, and the header's method type and path, are lateinit.
 * After the public no-argument constructors they must be assigned before equals or toString reads
 * them, or the read throws UninitializedPropertyAccessException. Equality is structural at every
 * level and compares the payload byte by byte.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import java.io.IOException

open class TapRequest {
    lateinit var header: Header
    lateinit var payload: ByteArray

    /**
     * Leaves header and payload unassigned.
     */
    constructor()

    internal constructor(
        header: Header,
        payload: ByteArray
    ) {
        this.header = header
        this.payload = payload
    }

    // 65535 marks an id that is not set
    open class Path(
        var objectId: UInt = 65535u,
        var objectInstanceId: UInt = 65535u,
        var resourceId: UInt = 65535u
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass means an instance of a Path subclass never equals a plain Path,
            // even when all three ids match.
            if (javaClass != other?.javaClass) return false

            other as Path

            if (objectId != other.objectId) return false
            if (objectInstanceId != other.objectInstanceId) return false
            if (resourceId != other.resourceId) return false

            return true
        }

        companion object
    }

    /**
     * Each constant carries a fixed raw number: 1, 2 or 3.
     */
    enum class MethodType(var rawValue: UInt) : RawValuable {
        GET(1u),
        POST(2u),
        PUT(3u);

        override fun asRawValue(): UInt {
            return rawValue
        }

        companion object {
            @Throws(IOException::class)
            fun from(value: Long): MethodType {
                // toUInt keeps only the low 32 bits of the Long, so 4294967297 becomes 1u before
                // the lookup.
                return from(value.toUInt())
            }

            @Throws(IOException::class)
            fun from(value: UInt): MethodType {
                // Delegates the match of the raw number to EnumHelper; this is declared to throw
                // IOException.
                return EnumHelper.fromRawValue(value, MethodType::class)
            }
        }
    }

    open class Header {
        lateinit var methodType: MethodType
        lateinit var path: Path

        constructor()

        internal constructor(
            methodType: MethodType,
            path: Path
        ) {
            this.methodType = methodType
            this.path = path
        }

        public override fun toString(): String {
            var result = "Header["


            result += "methodType: "
            // Prints the raw number rather than the constant name, so POST appears as 2.
            result += methodType.rawValue
            result += ","


            result += "path: "
            result += path.toString()
            result += ","

            result += "]"

            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Header

            if (methodType != other.methodType) return false
            if (path != other.path) return false

            return true
        }

        companion object
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TapRequest

        if (header != other.header) return false
        // contentEquals compares the bytes, so two separate arrays holding the same bytes count as
        // equal.
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    companion object
}
