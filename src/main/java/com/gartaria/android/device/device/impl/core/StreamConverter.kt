/*
 * Contract for converters that write a model into a TapStreamWriter and read one back from a
 * TapStreamReader.
 */
package com.gartaria.android.device.device.impl.core

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter

interface StreamConverter<T> {
    fun encode(model: T, stream: TapStreamWriter = TapStreamWriter(512)): TapStreamWriter
    fun decode(stream: TapStreamReader): T
}
