package com.gartaria.android.communication.client.impl.converter.body

import com.gartaria.android.core.util.Helper
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import java.util.LinkedList

/**
 * size is the byte width handed to Helper.IntToOpaque when encoding.
 */
class EnumListConverter<T : RawValuable>(var size: Int, var mapping: Array<T>) :
    BodyConverter<List<T>> {

    // Each value is a bit flag; the raw values are OR-ed together
    override fun encode(values: List<T>): ByteArray {
        var rawValue = 0u;
        for (v in values) {
            rawValue = rawValue or v.asRawValue()
        }
        // An empty list encodes as 0.
        return Helper.IntToOpaque(rawValue.toInt(), size)
    }

    // An entry whose raw value is 0 only matches when no bit is set
    override fun decode(data: ByteArray?): List<T> {
        val rawValue = Helper.OpaqueToInt(data)
        val result = LinkedList<T>()
        for (item in mapping) {
            val value = item.asRawValue().toInt()
            if (value == 0) {
                if (rawValue == 0) {
                    result.add(item)
                }
            } else if (rawValue and value == value) {
                result.add(item)
            }
        }
        return result;
    }
}
