/*
 * Runs GartaRiaClient against the Tap server of a TapFixture on 127.0.0.1. The tests cover plain
 * and encrypted requests, switching protocols and a dropped link. Each test builds its own client,
 * and @After closes the fixture's server. The Tap reports TAP-0001 as its serial number, so
 * serialNumber() serves as a quick round-trip check.
 */
package com.gartaria.android.communication.client.impl

import com.gartaria.android.TapFixture
import com.gartaria.android.communication.client.impl.converter.body.StringConverter
import com.gartaria.android.communication.protocol.socket.SocketProtocol
import com.gartaria.android.communication.protocol.socket.wifi.WIFIProtocol
import com.gartaria.android.core.hexbytes
import com.gartaria.android.device.api.client.exceptions.CommandExecutionException
import com.gartaria.android.device.api.client.exceptions.DeviceClientException
import com.gartaria.android.device.api.client.exceptions.DeviceNotConnectedException
import com.gartaria.android.device.api.client.exceptions.InvalidGartaRiaFrame
import com.gartaria.android.device.api.client.request.Command
import com.gartaria.android.device.api.client.response.DeviceResponseError
import com.gartaria.android.device.api.client.response.ResultCodeTranslation
import com.gartaria.android.device.api.protocol.ComProtocol
import com.gartaria.android.device.api.protocol.ConnectionState
import com.gartaria.android.device.api.protocol.HostProtocol
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GartaRiaClientTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server on a free
     * port.
     */
    private val fixture = TapFixture()
    private val tap = fixture.tap
    private val server = fixture.server
    private val address = fixture.address

    @After
    fun stopTap() = fixture.close()

    /**
     * Sends GET /3//2, the serial number read that DeviceService also declares, and decodes the
     * body as a String.
     */
    private fun GartaRiaClient.serialNumber() = send(Command.GET("/3//2"), StringConverter()).body()

    @Test
    fun sendsCommandsToTheTap() {
        val client = GartaRiaClient(SocketProtocol(address))
        // Before connect, send fails with DeviceNotConnectedException.
        assertThrows(DeviceNotConnectedException::class.java) { client.serialNumber() }
        client.connect()
        assertEquals("TAP-0001", client.serialNumber())
        // A bare id serves as the path. After the PUT, the read gives back the written value:
        // 0000002A first, then 0000002B.
        assertArrayEquals("0000002A".hexbytes, client.send<ByteArray>(Command.GET("7")).body())
        client.send<Any>(Command.PUT("7", "0000002B".hexbytes)).successful()
        assertArrayEquals("0000002B".hexbytes, client.send<ByteArray>(Command.GET("7")).body())

        // The Tap answers /9//9 with an error code, and body() throws DeviceResponseError. Its
        // message is the code's translation followed by the signed code, here -124, which is 0x84
        // as an unsigned byte.
        val error = assertThrows(DeviceResponseError::class.java) { client.send<Any>(Command.GET("/9//9")).body() }
        assertEquals(ResultCodeTranslation.get((-124).toByte()) + " (code=-124)", error.message)
        // Sending a raw 250-byte array throws InvalidGartaRiaFrame.
        assertThrows(InvalidGartaRiaFrame::class.java) { client.send(ByteArray(250)) }
    }

    @Test
    fun encryptsFramesWithTheSessionKey() {
        val client = GartaRiaClient(SocketProtocol(address))
        client.connect()
        // POST /1024//40 returns a session key, which the client uses for its frames once
        // encryption is on.
        client.setCryptoKey(client.send<ByteArray>(Command.POST("/1024//40")).body())
        client.enableEncryption(true)
        assertEquals("TAP-0001", client.serialNumber())
        client.send<Any>(Command.PUT("8", "0A0B".hexbytes)).successful()
        assertArrayEquals("0A0B".hexbytes, client.send<ByteArray>(Command.GET("8")).body())
        // Three encrypted exchanges ran (serial number, PUT, GET) and the last frame id is 2, so
        // ids count up from 0.
        assertEquals(2u, tap.lastFrameId)

        client.enableEncryption(false)
        client.enableEncryption(true)
        client.serialNumber()
        // Turning encryption off and on again restarts the count, and the next frame carries id 0.
        assertEquals(0u, tap.lastFrameId)

        client.setCryptoKey(ByteArray(16))
        // After the key is swapped the exchange fails, and the caller gets a DeviceClientException
        // whose cause is a DeviceResponseError.
        val failure = assertThrows(DeviceClientException::class.java) { client.serialNumber() }
        assertTrue(failure.cause is DeviceResponseError)
    }

    @Test
    fun switchesProtocolsAndTellsItsListeners() {
        val socket = SocketProtocol(address)
        val wifi = WIFIProtocol("TapNet", address)
        val client = GartaRiaClient(socket)
        val changes = ArrayList<Pair<ComProtocol?, ComProtocol?>>()
        val statuses = ArrayList<Pair<ConnectionState, ConnectionState?>>()
        val errors = ArrayList<Throwable?>()
        client.addOnProtocolChangeListener(object : GartaRiaClient.OnProtocolChangeListener {
            override fun onProtocolChange(newProtocol: ComProtocol?, oldProtocol: ComProtocol?) { changes.add(newProtocol to oldProtocol) }
        })
        client.addOnConnectionStatusChangeListener(object : ComProtocol.OnConnectionStatusChangeListener {
            override fun onConnectionStatusChange(newState: ConnectionState, oldState: ConnectionState?) { statuses.add(newState to oldState) }
        })
        client.addOnProtocolErrorListener(object : GartaRiaClient.OnProtocolErrorListener {
            override fun onProtocolError(err: Throwable?) { errors.add(err) }
        })
        client.addComProtocol(wifi)
        client.connect()
        // Each pair is (new, old): DISCONNECTED to CONNECTING, then CONNECTING to CONNECTED.
        assertEquals(listOf(ConnectionState.CONNECTING to ConnectionState.DISCONNECTED,
            ConnectionState.CONNECTED to ConnectionState.CONNECTING), statuses)

        // The new protocol is already connected and the old one gets disconnected: one synthetic change.
        wifi.connect()
        statuses.clear()
        client.useComProtocol(HostProtocol.WIFI)
        assertEquals(listOf(ConnectionState.CONNECTED to ConnectionState.DISCONNECTED), statuses)
        assertEquals(listOf<Pair<ComProtocol?, ComProtocol?>>(wifi to socket), changes)
        // The switch disconnected the socket, yet requests still go through over wifi.
        assertEquals(ConnectionState.DISCONNECTED, socket.connectionStatus)
        assertEquals("TAP-0001", client.serialNumber())

        client.setComProtocol(socket)
        assertSame(socket, client.comProtocol)
        assertEquals(socket to wifi, changes.last())
        // The earlier switch left the socket disconnected, so it must be connected again before
        // use.
        client.connect()
        assertEquals("TAP-0001", client.serialNumber())
        server.dropConnections()
        // After the server drops its connections, the next request fails, and the error listener
        // is told exactly once.
        assertThrows(CommandExecutionException::class.java) { client.serialNumber() }
        assertEquals(1, errors.size)
    }

    @Test
    fun exchangesThroughWifiAndReportsADroppedLink() {
        val wifi = WIFIProtocol("TapNet", address)
        val client = GartaRiaClient(wifi)
        client.connect()
        client.send<Any>(Command.PUT("7", "00000001".hexbytes)).successful()
        assertArrayEquals("00000001".hexbytes, client.send<ByteArray>(Command.GET("7")).body())

        server.dropConnections()
        assertThrows(CommandExecutionException::class.java) { client.serialNumber() }
        // The drop counts as unwanted and leaves the client disconnected.
        assertTrue(wifi.isUnwantedDisconnection)
        assertFalse(client.isConnected())

        client.connect()
        client.disconnect()
        // An explicit disconnect after reconnecting clears the unwanted flag.
        assertFalse(wifi.isUnwantedDisconnection)
        assertEquals(ConnectionState.DISCONNECTED, wifi.connectionStatus)
    }
}
