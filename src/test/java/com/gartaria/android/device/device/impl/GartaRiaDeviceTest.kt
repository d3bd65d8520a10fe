/*
 * Drives GartaRiaDevice against simulated Taps served by the TapFixtures rule, whose taps(...)
 * call takes key-value overrides of the Tap's settings. The tests cover identity caching,
 * switching protocols and dropped connections, typed service calls run synchronously or through
 * callbacks, batched commands, password changes, checks that depend on the firmware version,
 * sending single packets in parts, and NFC pairing. Calls made after disconnect show which values
 * come from the device's cache and which go to the Tap.
 */
package com.gartaria.android.device.device.impl

import android.nfc.tech.IsoDep
import com.gartaria.android.TapFixtures
import com.gartaria.android.communication.protocol.nfc.NFCProtocol
import com.gartaria.android.communication.protocol.socket.wifi.WIFIProtocol
import com.gartaria.android.core.algo.apdu.APDUStatusCode
import com.gartaria.android.core.hexbytes
import com.gartaria.android.core.util.KeoComCrypto
import com.gartaria.android.device.api.client.exceptions.CommandExecutionException
import com.gartaria.android.device.api.client.exceptions.DeviceNotConnectedException
import com.gartaria.android.device.api.client.exceptions.InvalidGartaRiaFrame
import com.gartaria.android.device.api.client.response.Response
import com.gartaria.android.device.api.protocol.ConnectionState
import com.gartaria.android.device.api.protocol.HostProtocol
import com.gartaria.android.device.device.api.service.builder.Call
import com.gartaria.android.device.device.api.service.builder.ICallback
import com.gartaria.android.device.device.api.service.definition.DeviceService
import com.gartaria.android.device.device.api.service.definition.GartaRiaService
import com.gartaria.android.device.device.impl.converter.SinglePacketConverter
import com.gartaria.android.device.device.impl.model.LoginCredential
import com.gartaria.android.device.device.impl.model.LoginCredentialHashed
import com.gartaria.android.device.device.impl.model.MultiRequest
import com.gartaria.android.device.device.impl.model.SinglePacket
import com.gartaria.android.device.device.impl.model.TapVersion
import com.gartaria.android.device.device.impl.singlepacket.SinglePacketProgress
import com.gartaria.android.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class GartaRiaDeviceTest {
    @get:Rule
    val taps = TapFixtures()

    @Test
    fun readsItsIdentityOnceAndCachesIt() {
        // Once the device is connected, its identity properties read the Tap's values.
        val device = taps().connectedDevice()
        assertEquals("TAP-0001", device.serialNumber)
        assertEquals("Boiler monitor", device.appName)
        assertEquals("/apps/boiler", device.appPath)
        assertEquals("2.1.0", device.firmwareVersion)
        assertEquals(TapVersion(1u, 4u, 2u), device.configVersion)
        assertTrue(device.isConfigured)

        device.disconnect()
        // After disconnecting, the properties still return values cached on the first read.
        assertEquals("TAP-0001", device.serialNumber)
        assertEquals(TapVersion(1u, 4u, 2u), device.configVersion)
        // A raw service call skips the cache and fails while disconnected.
        assertThrows(DeviceNotConnectedException::class.java) { device.service.device.serialNumber.get() }

        // A config version of 0.0.7 makes the device count as not configured.
        assertFalse(taps("configVersion" to "0.0.7").connectedDevice().isConfigured)
    }

    @Test
    fun managesItsProtocols() {
        val fixture = taps()
        val protocol = fixture.protocol()
        val device = GartaRiaDevice.fromProtocol(protocol)
        assertEquals(ConnectionState.DISCONNECTED, device.connectionStatus)
        val states = ArrayList<ConnectionState>()
        // The listener is added before connect, so it sees every transition of the connection.
        device.addConnectionStateChangeListener({ newState, _ -> states.add(newState) }, false)
        device.connect()
        assertEquals(listOf(ConnectionState.CONNECTING, ConnectionState.CONNECTED), states)
        assertSame(protocol, device.getCurrentProtocol())

        val wifi = WIFIProtocol("TapNet", fixture.address)
        device.client.addComProtocol(wifi)
        assertEquals(setOf(protocol, wifi), device.getComProtocols().toSet())
        // Switching to another protocol leaves the device disconnected, so it must connect again.
        device.useComProtocol(HostProtocol.WIFI)
        assertSame(wifi, device.getCurrentProtocol())
        assertEquals(ConnectionState.DISCONNECTED, device.connectionStatus)

        device.connect()
        assertEquals("TAP-0001", device.serialNumber)
        // After the server drops the socket, the next uncached read fails, and the loss is flagged
        // as unwanted.
        fixture.server.dropConnections()
        assertThrows(CommandExecutionException::class.java) { device.appName }
        assertTrue(device.isUnwantedDisconnection)
    }

    /**
     * Stores whichever callback fires, so the test can wait on one of the fields.
     */
    private class Callback<T> : ICallback<T> {
        var response: Response<T>? = null
        var failure: Throwable? = null
        override fun onResponse(call: Call<T>, response: Response<T>) { this.response = response }
        override fun onFailure(call: Call<T>, ex: Throwable) { failure = ex }
    }

    @Test
    fun runsTypedServiceCalls() {
        // AsyncTask work runs at once on the calling thread, which keeps enqueued calls in step
        // with the test.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val device = taps().connectedDevice()
        val deviceService = device.service(DeviceService::class.java)
        // service(...) returns the same proxy that the service property holds.
        assertSame(device.service.device, deviceService)
        // An interface that is not a device service is rejected.
        assertThrows(IllegalArgumentException::class.java) { device.service(Runnable::class.java) }
        assertEquals("TAP-0001", deviceService.serialNumber.execute().body())
        assertEquals("2.1.0", deviceService.firmwareVersion.get())
        // A variable the Tap does not have fails the call.
        assertThrows(CommandExecutionException::class.java) { device.service.variable.getValue(99).get() }

        val answered = Callback<String>()
        device.service.gartaria.appName.enqueue(answered)
        idleUntil { answered.response != null }
        assertEquals("Boiler monitor", answered.response!!.body())

        val canceled = Callback<String>()
        val call = device.service.gartaria.appName
        call.enqueue(canceled)
        // The call is canceled right after being queued; it still reaches FINISHED but never
        // delivers a response.
        call.cancel()
        assertTrue(call.isCanceled)
        idleUntil { call.status == android.os.AsyncTask.Status.FINISHED }
        assertNull(canceled.response)

        device.disconnect()
        val failed = Callback<String>()
        device.service.gartaria.appPath.enqueue(failed)
        // An enqueued call on a disconnected device reports DeviceNotConnectedException through
        // onFailure.
        idleUntil { failed.failure != null }
        assertTrue(failed.failure is DeviceNotConnectedException)
    }

    @Test
    fun sendsSeveralCommandsAtOnce() {
        // Each run gives the same results whether or not the Tap accepts multi-requests.
        for (multiRequest in listOf("true", "false")) {
            val device = taps("multiRequest" to multiRequest).connectedDevice()
            val response = device.commands(device.service.device.serialNumber, device.service.gartaria.appName,
                device.service.variable.getValue(7))
            assertEquals(listOf("TAP-0001", "Boiler monitor"), response.body().take(2).map { it.body() })
            // The variable value has no typed decoder, so its body stays raw bytes.
            assertArrayEquals("0000002A".hexbytes, response.body()[2].body() as ByteArray)
            device.disconnect()
            // Commands sent as a batch also fill the cache, so appName is still readable after
            // disconnect.
            assertEquals("Boiler monitor", device.appName)
        }
        // A request too long for one frame fails, without falling back to one by one.
        val device = taps().connectedDevice()
        val failure = assertThrows(CommandExecutionException::class.java) {
            device.commands(*Array(40) { device.service.variable.getValue(7) })
        }
        assertTrue(failure.cause is InvalidGartaRiaFrame)
    }

    @Test
    fun changesThePasswordTheWayTheLockSays() {
        val hashed = taps("lock.hashPassword" to "true").connectedDevice()
        fun hashedLogin(password: String) = hashed.service.gartaria.loginWithHash(
            LoginCredentialHashed("admin", KeoComCrypto.GartaRia_Session_Password_Hash(password))).execute().isSuccessful
        assertTrue(hashedLogin("admin-pass"))
        hashed.changePassword("new-pass").successful()
        assertFalse(hashedLogin("admin-pass"))
        assertTrue(hashedLogin("new-pass"))

        val plain = taps().connectedDevice()
        plain.changePassword("operator-new", 2).successful()
        assertTrue(plain.service.gartaria.login(LoginCredential("operator", "operator-new")).execute().isSuccessful)
        assertFalse(plain.service.gartaria.login(LoginCredential("operator", "operator-pass")).execute().isSuccessful)
    }

    @Test
    fun judgesResourcesByTheFirmwareVersion() {
        // The resource checks are keyed by the service interface's reflected methods.
        val multiRequest = GartaRiaService::class.java.getMethod("multiRequest", MultiRequest::class.java)
        val appName = GartaRiaService::class.java.getMethod("getAppName")
        assertTrue(taps().connectedDevice().isResourceAvailable(multiRequest))
        val old = taps("firmwareVersion" to "1.1.9").connectedDevice()
        // Firmware 1.1.9 is too old for multiRequest but still has appName.
        assertFalse(old.isResourceAvailable(multiRequest))
        assertTrue(old.isResourceAvailable(appName))
    }

    /**
     * A data-log packet with id 3 whose payload is the bytes 0, 1, 2 and so on, up to size - 1.
     */
    private fun packet(size: Int) = SinglePacket().apply {
        outerHeader = SinglePacket.OuterHeader().apply { messageType = SinglePacket.PacketType.DATA_LOG; packetId = 3u }
        payload = SinglePacket.Payload().apply { data = ByteArray(size) { it.toByte() } }
    }

    @Test
    fun sendsSinglePacketsWholeOrInParts() {
        val fixture = taps()
        val device = fixture.connectedDevice()
        val small = packet(5)
        // A 5-byte payload goes in one part, so the single progress event is 1 of 1 and final.
        assertEquals(listOf(SinglePacketProgress(1, 1, true)), device.sendSinglePacket(small).toList().blockingGet())
        // Sending stamps a send time and fills in the payload size and packet length.
        assertTrue(small.sendTime != 0u)
        assertEquals(5u, small.payload.dataSize)
        assertEquals(32u, small.outerHeader.packetLength)
        // The Tap received exactly the bytes the converter produces for the updated packet.
        assertArrayEquals(SinglePacketConverter().encode(small), fixture.tap.singlePacket)

        val large = packet(300)
        // 300 bytes go in two parts; a progress event follows each part, and a final event repeats
        // 2 of 2 with the done flag set.
        assertEquals(listOf(SinglePacketProgress(1, 2, false), SinglePacketProgress(2, 2, false), SinglePacketProgress(2, 2, true)),
            device.sendSinglePacket(large).toList().blockingGet())
        assertEquals(328u, large.outerHeader.packetLength)
        assertArrayEquals(SinglePacketConverter().encode(large), fixture.tap.singlePacket)
        // Past the encoder's first 512 bytes, its buffer grows.
        val largest = packet(600)
        // 600 bytes produce five progress events, and the bytes still arrive intact.
        assertEquals(5, device.sendSinglePacket(largest).toList().blockingGet().size)
        assertArrayEquals(SinglePacketConverter().encode(largest), fixture.tap.singlePacket)

        val stoppedTap = taps()
        val stopped = stoppedTap.connectedDevice()
        val progress = ArrayList<SinglePacketProgress>()
        val observer = object : io.reactivex.observers.DisposableObserver<SinglePacketProgress>() {
            // The observer disposes itself at the first event, which stops the remaining parts
            // from being sent.
            override fun onNext(value: SinglePacketProgress) { progress.add(value); dispose() }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        stopped.sendSinglePacket(packet(400)).subscribe(observer)
        assertEquals(1, progress.size)
        // Only the first part was sent, so the Tap never put together a whole packet.
        assertNull(stoppedTap.tap.singlePacket)
    }

    @Test
    fun pairsOverNfcAndTcp() {
        val isoDep: IsoDep = ShadowIsoDep.newInstance()
        // The shadow IsoDep answers every transceive with the success status word.
        shadowOf(isoDep).setTransceiveResponse(APDUStatusCode.SUCCESSFUL_BYTES)
        val nfc = GartaRiaDevice.fromProtocol(NFCProtocol(isoDep))
        nfc.connect()
        assertArrayEquals(APDUStatusCode.SUCCESSFUL_BYTES, nfc.nfcPairing())
        shadowOf(isoDep).setTransceiveResponse("6A82".hexbytes)
        val refused = assertThrows(NfcPairingException::class.java) { nfc.nfcPairing() }
        // A refused pairing throws, and the message carries the status word.
        assertTrue(refused.message!!.contains("6A82"))

        val fixture = taps()
        val tcp = fixture.connectedDevice()
        // Pairing also works over the TCP protocol.
        assertArrayEquals(APDUStatusCode.SUCCESSFUL_BYTES, tcp.nfcPairing())
        fixture.server.dropConnections()
        val failed = assertThrows(NfcPairingException::class.java) { tcp.nfcPairing() }
        // A dropped connection surfaces as a pairing failure whose cause is the IOException.
        assertTrue(failed.cause is java.io.IOException)

        var configured: GartaRiaDevice? = null
        // The callback runs before configure returns and receives the same device.
        tcp.configure { configured = it }
        assertSame(tcp, configured)
    }
}
