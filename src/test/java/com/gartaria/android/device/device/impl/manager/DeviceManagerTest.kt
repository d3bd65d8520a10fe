/*
 * Tests the device registry: DeviceManager.create connects a protocol, reads basic device info,
 * files the device under its serial number or a given tag, and notifies the listeners.
 * RxDeviceManager emits the same steps as a stream of events. Each test builds its own manager
 * with newInstance, except the Rx test, whose devices land in the default instance. stopTaps
 * therefore clears that shared instance and closes both fixtures after every test, so no device or
 * link outlives the test that made it.
 */
package com.gartaria.android.device.device.impl.manager

import com.gartaria.android.TapFixture
import com.gartaria.android.communication.protocol.socket.SocketProtocolFactory
import com.gartaria.android.device.api.protocol.ConnectionState
import com.gartaria.android.device.device.api.exception.UnknownDeviceException
import com.gartaria.android.device.device.impl.GartaRiaDevice
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.CONNECTED_TO_DEVICE
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.CONNECTING_TO_DEVICE
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.CREATING_COM_PROTOCOL
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.CREATING_DEVICE
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.DEVICE_REGISTERED
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.READ_BASIC_DEVICE_INFO_END
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode.READ_BASIC_DEVICE_INFO_START
import com.gartaria.android.device.device.impl.manager.rx.RxDeviceManager
import com.gartaria.android.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class DeviceManagerTest {
    private val fixture = TapFixture()
    /**
     * Built with serialNumber set to TAP-0002, so its device is distinct from the one fixture
     * gives.
     */
    private val other = TapFixture("serialNumber" to "TAP-0002")

    @After
    fun stopTaps() {
        // The Rx test registers into the default instance, which outlives a single test; clearing
        // it here keeps one test's device from being found by the next.
        DeviceManager.getDefaultInstance().clear()
        fixture.close()
        other.close()
    }

    @Test
    fun createsTagsAndRegistersDevices() {
        val manager = DeviceManager.newInstance()
        val progress = ArrayList<CreateDeviceProgressCode>()
        val created = ArrayList<GartaRiaDevice>()
        val removed = ArrayList<GartaRiaDevice>()
        manager.setProgressListener { progress.add(it) }
        val createdListener = DeviceManager.OnDeviceCreatedListener { created.add(it) }
        manager.addListener(createdListener)
        manager.addListener(DeviceManager.OnDeviceRemovedListener { removed.add(it) })

        // With no tag given, the device is filed under the serial number it read, TAP-0001. The
        // progress list shows five steps in order, with no protocol-creation step, because a ready
        // protocol is passed in.
        val first = manager.create(fixture.protocol())
        assertEquals(listOf(CONNECTING_TO_DEVICE, CONNECTED_TO_DEVICE, READ_BASIC_DEVICE_INFO_START,
            READ_BASIC_DEVICE_INFO_END, DEVICE_REGISTERED), progress)
        assertEquals("TAP-0001", first.tag)
        assertSame(first, manager.get("TAP-0001"))
        assertTrue(manager.hasDevice("TAP-0001"))
        assertSame(first, manager.getFirstConnectedDevice())
        assertEquals(listOf(first), created)
        // The three lookups differ on an unknown tag: get throws UnknownDeviceException, getSafely
        // throws IllegalArgumentException and getIfExists returns null.
        assertThrows(UnknownDeviceException::class.java) { manager.get("boiler") }
        assertThrows(IllegalArgumentException::class.java) { manager.getSafely("boiler") }
        assertNull(manager.getIfExists("boiler"))

        // An explicit tag takes the place of the serial number, so the TAP-0002 device is filed as
        // boiler.
        val tagged = manager.create(other.protocol(), "boiler")
        assertSame(tagged, manager.getSafely("boiler"))
        // A second device under a used tag replaces the first, which is removed and disconnected.
        val replacing = manager.create(other.protocol(), "TAP-0001")
        assertSame(replacing, manager.get("TAP-0001"))
        assertEquals(listOf(first), removed)
        // The disconnect is awaited with idleUntil instead of asserted at once, since it may
        // finish after create returns.
        idleUntil { !first.isConnected }

        manager.remove(tagged)
        assertFalse(manager.hasDevice("boiler"))
        assertEquals(listOf(first, tagged), removed)
        idleUntil { !tagged.isConnected }

        // Before removal, created holds first, tagged and replacing. Once the listener is removed,
        // creating third adds nothing, so the count stays at 3.
        assertTrue(manager.removeListener(createdListener))
        manager.create(fixture.protocol(), "third")
        assertEquals(3, created.size)
        // clear both empties the registry and disconnects what it held, so replacing ends up
        // disconnected and no connected device remains.
        manager.clear()
        assertTrue(manager.devices.isEmpty())
        assertFalse(replacing.isConnected)
        assertNull(manager.getFirstConnectedDevice())
    }

    @Test
    fun registersNothingWhenTheInfoReadFails() {
        val manager = DeviceManager.newInstance()
        // create is given a device here rather than a protocol; whatever exception it throws must
        // leave the registry empty, with no partly created device registered.
        val notConnected = GartaRiaDevice.fromProtocol(fixture.protocol())
        assertThrows(Exception::class.java) { manager.create(notConnected) }
        assertTrue(manager.devices.isEmpty())
    }

    @Test
    fun rxManagerStreamsTheCreationSteps() {
        val manager = RxDeviceManager(RuntimeEnvironment.getApplication())
        // Because a factory is passed rather than a protocol, the stream starts with creating the
        // protocol and its connection states, then follows the same steps as DeviceManager.create.
        val factory = SocketProtocolFactory(URI("tcp://127.0.0.1:${fixture.server.port}"))
        val events = manager.create(factory).test()
        events.assertComplete()
        assertEquals(listOf(CREATING_COM_PROTOCOL, ConnectionState.CONNECTING, ConnectionState.CONNECTED, CREATING_DEVICE,
            CONNECTING_TO_DEVICE, CONNECTED_TO_DEVICE, READ_BASIC_DEVICE_INFO_START, READ_BASIC_DEVICE_INFO_END,
            DEVICE_REGISTERED), events.values().map { it.type })
        // The last event, DEVICE_REGISTERED, carries the registered device as its payload, and the
        // next line finds that device in the default instance.
        val device = events.values().last().payload as GartaRiaDevice
        assertSame(device, DeviceManager.getDefaultInstance().get("TAP-0001"))
        assertEquals("2.1.0", device.firmwareVersion)

        // Given a ready protocol, the stream skips CREATING_COM_PROTOCOL and begins at the
        // connection states; only the first three types are compared.
        assertEquals(listOf(ConnectionState.CONNECTING, ConnectionState.CONNECTED, CREATING_DEVICE),
            manager.create(other.protocol()).test().assertComplete().values().map { it.type }.take(3))
        // Given a device, the stream skips both protocol creation and the connection states and
        // starts at CONNECTING_TO_DEVICE.
        assertEquals(CONNECTING_TO_DEVICE, manager.create(GartaRiaDevice.fromProtocol(other.protocol())).test()
            .assertComplete().values().first().type)

        // Binding port 0 and closing the socket at once yields a local port that is no longer
        // listened on, so the connection fails and the stream ends in an error.
        val unreachable = ServerSocket(0).use { it.localPort }
        manager.create(SocketProtocolFactory(URI("tcp://127.0.0.1:$unreachable"))).test().assertError(Exception::class.java)
    }
}
