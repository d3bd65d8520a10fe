/*
 * Converts a message body to and from an Int written as four bytes, with one shared instance
 * created on first use by instance().
 */
package com.gartaria.android.communication.client.impl.converter.body

import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.core.util.Helper
import com.gartaria.android.device.api.client.converter.body.BodyConverter

class UnsignedIntegerConverter : BodyConverter<Int> {
    override fun decode(data: ByteArray?): Int? {
        // A null body decodes to 0, not null.
        return if(data == null) 0 else Helper.OpaqueToUInt(data)
    }

    override fun encode(integer: Int): ByteArray {
        val stream = TapStreamWriter(4)
        // The value is written as four big-endian bytes, so 258 becomes 00 00 01 02, and -1
        // becomes FF FF FF FF.
        stream.writeU4be(integer.toUInt())
        return stream.toBytes()
    }

    companion object {
        private var _instance: UnsignedIntegerConverter? = null
        @JvmStatic
        fun instance(): UnsignedIntegerConverter {
            if( _instance == null ) {
                _instance = UnsignedIntegerConverter()
            }
            return _instance!!
        }
    }
}
