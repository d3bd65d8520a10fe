/*
 * Maps GartaRiaVersion to and from bytes by going through TapVersion, whose converter owns the
 * byte layout.
 */
package com.gartaria.android.communication.client.impl.converter.body

import com.gartaria.android.core.versionning.GartaRiaVersion
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.converter.TapVersionConverter
import com.gartaria.android.device.device.impl.model.TapVersion

/**
 * Reads a version in the TapVersion layout (major u1, minor u1, patch u2).
 */
class GartaRiaVersionConverter : BodyConverter<GartaRiaVersion> {
    private val tapVersionConverter = TapVersionConverter()

    override fun decode(data: ByteArray): GartaRiaVersion {
        val version = tapVersionConverter.decode(data)
        return GartaRiaVersion(version.major.toInt(), version.minor.toInt(), version.patch.toInt())
    }

    override fun encode(value: GartaRiaVersion): ByteArray {
        // The parts come from the version's dotted text: "1.2.3" gives 1u, 2u, 3u; a part that is
        // not an unsigned number makes toUInt throw, and fewer than three parts fail on the index.
        val parts = value.toString().split(".").map { it.toUInt() }
        return tapVersionConverter.encode(TapVersion(parts[0], parts[1], parts[2]))
    }
}
