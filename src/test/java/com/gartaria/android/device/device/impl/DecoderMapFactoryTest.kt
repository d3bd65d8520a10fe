/*
 * Checks the shared map from device resource paths to the decoders of their values. create and
 * instance give the same object, and the map can be used before create has been called.
 */
package com.gartaria.android.device.device.impl

import com.gartaria.android.core.hexbytes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecoderMapFactoryTest {

    @Test
    fun createMapsDevicePathsToWorkingDecoders() {
        // instance() already works here, before create() is called.
        assertEquals("TAP", DecoderMapFactory.instance().getDecoder<String>("/3//2").decode("544150".hexbytes))
        val map = DecoderMapFactory.create()
        // create() does not build a separate map; it returns the shared instance.
        assertSame(map, DecoderMapFactory.instance())
        assertEquals("SN-0001", map.getDecoder<String>("/3//2").decode("534E2D30303031".hexbytes))
        // FFFF decodes to -1, so this resource is read as a signed 16-bit value.
        assertEquals(-1, map.getDecoder<Int>("/3//6").decode("FFFF".hexbytes))
        // Big-endian: 0x0102 = 258.
        assertEquals(258, map.getDecoder<Int>("/1027//6").decode("0102".hexbytes))
        // An unknown path has no decoder and gives null.
        assertEquals(null, map.getDecoder<Any>("/9//9"))
    }
}
