/*
 * Runs a real GartaRiaDevice over each transport against a simulated Tap from TapFixture: BLE
 * through a Robolectric GATT shadow, and MQTT through an in-process Moquette broker with a bridge
 * to the Tap. It also checks the short descriptions UIUtil builds for each protocol and protocol
 * factory. The fixture is closed after every test, so each test begins with a fresh Tap.
 */
package com.gartaria.android.communication.protocol

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import com.gartaria.android.TapFixture
import com.gartaria.android.communication.protocol.ble.BLEProtocol
import com.gartaria.android.communication.protocol.ble.BLEProtocolFactory
import com.gartaria.android.communication.protocol.mqtt.MQTTProtocol
import com.gartaria.android.communication.protocol.nfc.NFCProtocol
import com.gartaria.android.communication.protocol.socket.SocketProtocol
import com.gartaria.android.communication.protocol.socket.SocketProtocolFactory
import com.gartaria.android.communication.protocol.socket.wifi.WIFIProtocol
import com.gartaria.android.device.api.protocol.exception.TimeOutException
import com.gartaria.android.device.device.impl.GartaRiaDevice
import com.gartaria.android.device.device.impl.ui.UIUtil
import com.gartaria.android.device.relay.mqtt.MQTTRelayProtocolFactory
import com.gartaria.android.device.relay.mqtt.RelayInfo
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowIsoDep
import tapstub.MqttBridge
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class TransportTest {
    /**
     * Supplies the simulated Tap whose handle method turns a request frame into a response frame.
     */
    private val fixture = TapFixture()
    private val context = RuntimeEnvironment.getApplication()
    private val mac = "00:11:22:33:AA:BB"

    @After
    fun stopTap() = fixture.close()

    @Test
    fun bleProtocolExchangesThroughGatt() {
        // Set to false later so the fake peripheral stops answering, which lets the test force a
        // timeout.
        var answering = true
        val remote = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(mac)
        // The interceptor runs when the protocol opens its GATT connection, and it builds the
        // peripheral the protocol expects to find.
        shadowOf(remote).setGattConnectionInterceptor { gatt ->
            val shadowGatt = shadowOf(gatt)
            // The protocol's own callback is saved before it is replaced, because the wrapper
            // below must forward events to it.
            val protocolCallback = shadowGatt.gattCallback
            // The service uses the UUIDs declared by BLEProtocol: a writable request
            // characteristic and a notifying response characteristic.
            val service = BluetoothGattService(BLEProtocol.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            val response = BluetoothGattCharacteristic(BLEProtocol.RESPONSE_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
            service.addCharacteristic(BluetoothGattCharacteristic(BLEProtocol.REQUEST_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
            service.addCharacteristic(response)
            shadowGatt.addDiscoverableService(service)
            // Notifications must be allowed on the response characteristic, or the protocol could
            // not subscribe to it.
            shadowGatt.allowCharacteristicNotification(response)
            // The Tap: each written request is answered by a notification of the response characteristic.
            shadowGatt.setGattCallback(object : BluetoothGattCallback() {
                override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                    protocolCallback.onConnectionStateChange(gatt, status, newState)
                override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = protocolCallback.onServicesDiscovered(gatt, status)
                override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                    // The bytes just written go to the Tap, and its answer comes back as a change
                    // of the response characteristic, just as a notification would.
                    if (answering) protocolCallback.onCharacteristicChanged(gatt, response, fixture.tap.handle(shadowGatt.latestWrittenBytes))
                }
            })
            // Calling connect here starts the connection-state callbacks that lead the protocol
            // into service discovery.
            gatt.connect()
        }
        val protocol = BLEProtocolFactory(mac).create(context)
        val device = GartaRiaDevice.fromProtocol(protocol)
        device.connect()
        // The serial number can only be read after a full request and response round trip over
        // GATT.
        assertEquals("TAP-0001", device.serialNumber)

        answering = false
        // Once the peripheral stops answering, no notification arrives, so send gives up with
        // TimeOutException.
        assertThrows(TimeOutException::class.java) { protocol.send(NFCProtocol.LWM2M_CARD_AID_BYTES) }
    }

    @Test
    fun mqttRelayExchangesThroughTheBridge() {
        // Binding port 0 picks a free port, and the socket is closed again so that the broker can
        // bind that port.
        val port = ServerSocket(0).use { it.localPort }
        val broker = Server()
        // The broker listens only on loopback, with websockets disabled and nothing persisted, so
        // no state outlives the test.
        broker.startServer(MemoryConfig(Properties().apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", port.toString())
            setProperty("websocket_port", "disabled")
            setProperty("persistence_enabled", "false")
        }))
        // The arguments are the endpoint, the topic the app publishes requests on, and the topic
        // it reads responses from.
        val relay = RelayInfo("tcp://127.0.0.1:$port", "tap/TAP-0001/request", "tap/TAP-0001/response")
        try {
            // The bridge passes messages between these topics and the Tap; use closes it even if
            // an assertion fails.
            MqttBridge(fixture.tap, relay.endpoint, relay.requestTopic, relay.responseTopic).use {
                val device = GartaRiaDevice.fromProtocol(MQTTRelayProtocolFactory(relay).create(context))
                device.connect()
                assertEquals("TAP-0001", device.serialNumber)
                device.disconnect()
            }
        } finally {
            // Stopping the broker in finally frees the port even when the bridge or the device
            // throws.
            broker.stopServer()
        }
    }

    @Test
    fun describesProtocolsAndFactories() {
        val address = InetSocketAddress("127.0.0.1", 5683)
        // A BLE protocol is described by its MAC address with "@" in front.
        assertEquals("@$mac", UIUtil.protocolToDescription(BLEProtocolFactory(mac).create(context)))
        assertEquals("127.0.0.1:5683", UIUtil.protocolToDescription(SocketProtocol(address)))
        assertEquals("tcp://127.0.0.1:1883", UIUtil.protocolToDescription(MQTTProtocol("tcp://127.0.0.1:1883", "a", "b")))
        assertEquals("SSID: TapNet", UIUtil.protocolToDescription(WIFIProtocol("TapNet", address)))
        // Null and an NFC protocol both describe as an empty string.
        assertEquals("", UIUtil.protocolToDescription(null))
        assertEquals("", UIUtil.protocolToDescription(NFCProtocol(ShadowIsoDep.newInstance())))

        // A factory is described by its URI, its MAC address, or its relay endpoint, depending on
        // its kind.
        assertEquals("tcp://127.0.0.1:5683", UIUtil.protocolFactoryToDescription(SocketProtocolFactory(URI("tcp://127.0.0.1:5683"))))
        assertEquals(mac, UIUtil.protocolFactoryToDescription(BLEProtocolFactory(mac)))
        assertEquals("tcp://127.0.0.1:1883",
            UIUtil.protocolFactoryToDescription(MQTTRelayProtocolFactory(RelayInfo("tcp://127.0.0.1:1883", "a", "b"))))
        assertEquals("", UIUtil.protocolFactoryToDescription(null))
    }
}
