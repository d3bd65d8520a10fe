/*
 * Checks the request and response model of the device client. It covers how a Command is wrapped
 * in a command APDU and read back, how a response APDU is unwrapped, how Header parses
 * object/instance/resource paths, which response codes count as success, what error messages
 * failures produce, and that Command, Response and ConnectionInfo survive being written to a
 * Parcel and read back.
 */
package com.gartaria.android.device.api.client

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable
import com.gartaria.android.communication.client.impl.converter.RequestConverter
import com.gartaria.android.communication.client.impl.converter.ResponseConverter
import com.gartaria.android.communication.client.impl.converter.body.StringConverter
import com.gartaria.android.core.algo.apdu.exception.InvalidAPDUException
import com.gartaria.android.core.hexbytes
import com.gartaria.android.core.hexstr
import com.gartaria.android.device.api.client.request.Command
import com.gartaria.android.device.api.client.request.Header
import com.gartaria.android.device.api.client.response.DeviceResponseError
import com.gartaria.android.device.api.client.response.Response
import com.gartaria.android.device.api.protocol.HostProtocol
import com.gartaria.android.device.device.api.ConnectionInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestResponseTest {

    @Test
    fun requestConverterWrapsTheTapRequestInAnApdu() {
        // The path is object 1029, instance 7, resource 5, and the body is the single byte 0x2A.
        val command = Command.PUT("/1029/7/5", "2A".hexbytes)
        val apdu = RequestConverter().encode(command)
        // CLA A2, INS DA (PUT or POST), P1 P2, Lc, then method, object, instance, resource, body
        assertEquals("A2DA000008" + "03" + "0405" + "0007" + "0005" + "2A", apdu.hexstr)
        assertEquals(command, RequestConverter().decode(apdu))
        // A null body and an empty body count as equal, and hash the same, because the set holding
        // one equals the set holding the other.
        assertEquals(hashSetOf(Command.GET("/3//2")), hashSetOf(Command.GET("/3//2", ByteArray(0))))
        // Byte 1 is the INS byte, and it is CA for a GET.
        assertEquals("CA", RequestConverter().encode(Command.GET("7")).copyOfRange(1, 2).hexstr)
        // A bare "7" is taken as the instance, and the encoder fills in object 1029 and resource
        // 4, which is why the decoded path is "/1029/7/4".
        assertEquals("/1029/7/4", RequestConverter().decode(RequestConverter().encode(Command.GET("7"))).command)
    }

    @Test
    fun responseConverterReadsTheTapResponseOfASuccessfulApduOnly() {
        // The first byte is the return code (0x45 = 69), the bytes up to the last two are the
        // body, and the last two bytes are the status word 9000.
        val response = ResponseConverter().decode("45414243" + "9000")
        assertEquals(69.toByte(), response.codeRet())
        assertArrayEquals("414243".hexbytes, response.rawBody())
        assertEquals("454142439000", ResponseConverter().encode(response).hexstr)
        // Any status word other than 9000, such as 6A82, is rejected with InvalidAPDUException.
        assertThrows(InvalidAPDUException::class.java) { ResponseConverter().decode("45" + "6A82") }
    }

    /**
     * Lets the tests pass hex strings instead of byte arrays.
     */
    private fun ResponseConverter.decode(hex: String) = decode(hex.hexbytes)

    @Test
    fun headerParsesTwoAndThreeLevelPaths() {
        val full = Header.fromString("/1029/3/4")
        assertTrue(full.isValid)
        assertEquals(listOf(1029, 3, 4), listOf(full.objectId, full.objectInstance, full.resourceId))
        val twoLevels = Header.fromString("/1029/3")
        assertTrue(twoLevels.isValid)
        // With no resource level, resourceId holds 0xffff.
        assertEquals(0xffff, twoLevels.resourceId)
        // An empty instance level is kept in the path as it was written.
        assertEquals("/3//2", Header.fromString("/3//2").path)
        // A single level is not a valid header.
        assertFalse(Header.fromString("/1029").isValid)
        val outOfRange = Header.fromString("/70000/1/1")
        assertFalse(outOfRange.isValid)
        // 70000 does not fit in 16 bits; 70000 - 65536 = 4464, so only the low 16 bits are kept
        // and the header is marked invalid.
        assertEquals(4464, outOfRange.objectId)
        // The bytes are three big-endian 16-bit fields, and 0x0405 is 1029.
        assertEquals(1029, Header.fromBytes("040500070004".hexbytes).objectId)
    }

    @Test
    fun responseSuccessCodesBodyDecodingAndErrorMessages() {
        // 0 and the codes 65, 66, 68 and 69 count as success.
        for (code in listOf(0, 65, 66, 68, 69)) assertTrue(Response<Any>(code.toByte(), null).isSuccessful)
        // -124 is the signed form of 0x84, and it counts as a failure like 1 and 70.
        for (code in listOf(1, 70, -124)) assertFalse(Response<Any>(code.toByte(), null).isSuccessful)

        val response = Response.create(69.toByte(), "534E".hexbytes, StringConverter())
        assertEquals("SN", response.body())

        val notFound = Response<String>((-124).toByte(), null)
        // Asking a failed response for its body throws an error instead of returning null.
        val error = assertThrows(DeviceResponseError::class.java) { notFound.body() }
        assertEquals("The server has not found anything matching the Request (code=-124)", error.message)
        // A code with no known text gets a generic message that still includes the code.
        assertEquals("unknown device error (code=-3)", DeviceResponseError(Response<Any>((-3).toByte(), null)).message)
    }

    @Test
    fun commandResponseAndConnectionInfoSurviveAParcel() {
        val command = Command.POST("/1024//5", "0102".hexbytes)
        assertEquals(command, roundTrip(command, Command.CREATOR))
        val response = Response<Any>(69.toByte(), "0A".hexbytes)
        assertEquals(response, roundTrip(response, Response.CREATOR))
        val info = ConnectionInfo(HostProtocol.SOCKET, Point(3, 4))
        assertEquals(info, roundTrip(info, ConnectionInfo.CREATOR))
    }

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<*>): Any {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // The position must go back to 0, or the creator would start reading at the end of the
        // written data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }
}
