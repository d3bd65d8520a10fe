/*
 * Converts LoraConfig as five consecutive booleans: classA, classB, classC, dataLoggingEnabled,
 * then singlePacketEnabled. There is no padding or header, so each flag's position is fixed only
 * by the order of the calls, which encode and decode keep identical.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.LoraConfig

open class LoraConfigConverter : StreamConverter<LoraConfig>, BodyConverter<LoraConfig> {
    override fun encode(model: LoraConfig, stream: TapStreamWriter): TapStreamWriter {
        // Writing starts at the current stream position, so when this is embedded in a larger
        // message, the caller decides what comes before these flags.
        stream.writeBoolean(model.classA)
        stream.writeBoolean(model.classB)
        stream.writeBoolean(model.classC)
        stream.writeBoolean(model.dataLoggingEnabled)
        stream.writeBoolean(model.singlePacketEnabled)
        return stream
    }

    override fun decode(stream: TapStreamReader): LoraConfig {
        // A default LoraConfig is filled field by field, and all five values come from the stream.
        val model = LoraConfig()
        model.classA = stream.readBoolean()
        model.classB = stream.readBoolean()
        model.classC = stream.readBoolean()
        model.dataLoggingEnabled = stream.readBoolean()
        model.singlePacketEnabled = stream.readBoolean()
        return model
    }

    override fun decode(rawBodyData: ByteArray): LoraConfig {
        return decode(TapStreamReader(rawBodyData))
    }

    override fun encode(model: LoraConfig): ByteArray {
        return encode(model, TapStreamWriter()).toBytes()
    }

    companion object {
        var _instance: LoraConfigConverter? = null

        fun instance(): LoraConfigConverter {
            if (_instance == null) {
                _instance = LoraConfigConverter()
            }
            return _instance!!
        }
    }
}
