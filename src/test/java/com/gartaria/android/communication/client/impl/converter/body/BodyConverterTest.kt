/*
 * Checks the body converters that turn bytes into typed values and back: a code-to-value map, a
 * list of enum flags packed into one integer, an array encoder, a converter that always yields
 * nothing, and an unsigned integer converter. Each test encodes or decodes a short hex string and
 * compares the result with the expected value.
 */
package com.gartaria.android.communication.client.impl.converter.body

import com.gartaria.android.core.hexbytes
import com.gartaria.android.core.hexstr
import com.gartaria.android.device.api.client.request.converter.parameter.ArrayEncoder
import com.gartaria.android.device.device.impl.model.HostProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BodyConverterTest {

    @Test
    fun uniqMaskConverterMapsCodesBothWaysAndRefusesAnUnmappedValue() {
        // The map keys are numeric codes. Decoding "0102" returns "two", so decode reads every
        // input byte as one number (0x0102) and looks it up.
        val converter = UniqMaskConverter.create(hashMapOf(1 to "one", 0x102 to "two")) as UniqMaskConverter<String>
        assertEquals("one", converter.decode("01".hexbytes))
        assertEquals("two", converter.decode("0102".hexbytes))
        // A code missing from the map decodes to null instead of throwing.
        assertNull(converter.decode("05".hexbytes))
        // only the lowest byte of the code is sent
        assertEquals("02", converter.encode("two").hexstr)
        // Encoding is the reverse lookup, and a value that is not in the map throws InternalError.
        assertThrows(InternalError::class.java) { converter.encode("three") }
    }

    @Test
    fun enumListConverterOrsTheFlagsOfTheList() {
        // The width of 2 makes every encoded flag set exactly two bytes long.
        val converter = EnumListConverter(2, HostProtocol.values())
        // The flags of the listed values are combined into one two-byte mask, here 0x0021.
        assertEquals("0021", converter.encode(listOf(HostProtocol.NFC, HostProtocol.WIFI)).hexstr)
        assertEquals(listOf(HostProtocol.NFC, HostProtocol.WIFI), converter.decode("0021".hexbytes))
        // A zero mask decodes to an empty list, not to null.
        assertEquals(emptyList<HostProtocol>(), converter.decode("0000".hexbytes))
    }

    @Test
    fun arrayVoidAndUnsignedIntegerConverters() {
        // Each element is encoded in turn and the results are joined with no separator or length,
        // so "ab" and "c" give 61 62 63.
        assertEquals("616263", ArrayEncoder(StringConverter()).encode(arrayOf("ab", "c")).hexstr)
        assertEquals(0, ArrayEncoder(StringConverter()).encode(arrayOf()).size)

        // The input bytes are ignored, and decode always returns null.
        assertNull(VoidConverter().decode("0102".hexbytes))
        assertEquals(0, VoidConverter().encode(null).size)

        // 0xFF reads as 255, not -1, because the byte is taken as unsigned.
        assertEquals(255, UnsignedIntegerConverter().decode("FF".hexbytes))
        // Null input decodes to 0.
        assertEquals(0, UnsignedIntegerConverter().decode(null))
        // -1 encodes as four 0xFF bytes, so the integer is written at full 32-bit width.
        assertEquals("FFFFFFFF", UnsignedIntegerConverter().encode(-1).hexstr)
    }
}
