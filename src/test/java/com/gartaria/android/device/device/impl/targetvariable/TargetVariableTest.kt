/*
 * Tests reading, writing and monitoring device values on a device from TapFixture. It covers
 * variables registered by name, raw target memory addressed through GenericVariable, bundles
 * decoded from TLV, and monitors that poll a value. Each test gets one connected device from its
 * own fixture, and stopTap closes that fixture afterwards.
 */
package com.gartaria.android.device.device.impl.targetvariable

import com.gartaria.android.TapFixture
import com.gartaria.android.communication.client.impl.converter.body.TlvConverter
import com.gartaria.android.communication.client.impl.converter.body.UnsignedIntegerConverter
import com.gartaria.android.core.hexbytes
import com.gartaria.android.device.api.client.response.DeviceResponseError
import com.gartaria.android.device.device.api.monitor.MonitorEngine
import com.gartaria.android.device.device.impl.config.Bundle
import com.gartaria.android.device.device.impl.config.GenericVariable
import com.gartaria.android.device.device.impl.config.VariableConfig
import com.gartaria.android.device.device.impl.model.BundleData
import com.gartaria.android.device.device.impl.model.VariableData
import com.gartaria.android.device.device.impl.model.VariableFormat
import com.gartaria.android.device.webapp.onnotifyapi.Variable
import org.eclipse.leshan.tlv.Tlv
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TargetVariableTest {
    private val fixture = TapFixture()
    private val device = fixture.connectedDevice()

    @After
    fun stopTap() = fixture.close()

    @Test
    fun readsAndWritesVariablesById() {
        // An entry can name a converter, null for raw bytes, or a full VariableConfig. raw and
        // configured both use id 8, while missing uses id 99, which the device rejects when
        // written.
        val variables = device.getTargetVariables()
            .add("temperature", 7, UnsignedIntegerConverter())
            .add<ByteArray>("raw", 8, null)
            .add("configured", VariableConfig<ByteArray>(8, "configured", 1, null))
            .add("missing", VariableConfig<ByteArray>(99, "missing", 1, null))
        val temperature = variables.get<Int>("temperature")
        assertEquals(42, temperature.read())
        temperature.write(43)
        assertEquals(43, temperature.read())
        assertArrayEquals("0102".hexbytes, variables.get<ByteArray>("raw").read())
        // Writing through configured and reading back through raw shows that both names reach the
        // same id 8 on the device.
        variables.get<ByteArray>("configured").write("0A0B".hexbytes)
        assertArrayEquals("0A0B".hexbytes, variables.get<ByteArray>("raw").read())
        // An unregistered name fails with an Error rather than an exception; a write to an id the
        // device lacks surfaces as DeviceResponseError.
        assertThrows(Error::class.java) { variables.get<Int>("unknown") }
        assertThrows(DeviceResponseError::class.java) { variables.get<ByteArray>("missing").write("01".hexbytes) }
        // Read without a converter, id 7 comes back as raw bytes: 0000002B is 43, the value
        // written above.
        assertArrayEquals("0000002B".hexbytes, VariableManager.createFromConfig(Variable(7, 2), device).read())
    }

    @Test
    fun readsAndWritesTargetMemory() {
        // One 32-bit value at 0x20000010 starts at 0 and reads back the 1000 written through the
        // unsigned converter.
        val counter = VariableManager.createFromGeneric(GenericVariable(0x20000010u, VariableFormat._32_BITS, 1u), device,
            UnsignedIntegerConverter())
        assertEquals(0, counter.read())
        counter.write(1000)
        assertEquals(1000, counter.read())
        // Two 16-bit values from 0x20000012, two bytes into the word above, give 03E8 then 0000.
        // 1000 is 0x000003E8, so its low half sits at the higher address, as big-endian storage
        // puts it.
        val words = VariableManager.createFromGeneric(GenericVariable(0x20000012u, VariableFormat._16_BITS, 2u), device)
        assertArrayEquals("03E80000".hexbytes, words.read())
        // 0x20000100 lies outside the memory the device accepts, so the write is rejected with
        // DeviceResponseError.
        val outside = VariableManager.createFromGeneric(GenericVariable(0x20000100u, VariableFormat._8_BITS, 1u), device)
        assertThrows(DeviceResponseError::class.java) { outside.write("01".hexbytes) }
    }

    @Test
    fun readsBundlesWithTheirVariableConverters() {
        val bundle = Bundle(1, "boiler", 100)
        bundle.variables.add(VariableConfig(7, "temperature", 1, UnsignedIntegerConverter()))
        // The bundle configures only variable 7, yet the read gives both 7 and 8. The members come
        // from the device's answer, and 8, having no config here, stays as raw bytes.
        val data = device.getTargetBundles().add(bundle).get("boiler").read()
        assertEquals(listOf(VariableData(7, 42), VariableData(8, "0102".hexbytes)), data.variables)

        // Variable 8 now holds two top-level TLVs; a bundle read of it must hold exactly one, so
        // BundleInteraction rejects it with IllegalArgumentException.
        val twoTlvs = TlvConverter.instance().encode(arrayOf(Tlv(Tlv.TlvType.RESOURCE_VALUE, null, "01".hexbytes, 1),
            Tlv(Tlv.TlvType.RESOURCE_VALUE, null, "02".hexbytes, 2)))
        device.service.variable.setValue(8, twoTlvs).execute().successful()
        // BundleInteraction takes its read call as a lambda, here a plain variable read instead of
        // a bundle request.
        val notOneTlv = BundleInteraction(Bundle(2, "two", 100)) { device.service.variable.getValue(8) }
        assertThrows(IllegalArgumentException::class.java) { notOneTlv.read() }
    }

    @Test
    fun monitorsChangedValuesAndPullerErrors() {
        val temperature = device.getTargetVariables().add("temperature", 7, UnsignedIntegerConverter()).get<Int>("temperature")
        val monitor = temperature.monitor
        // The monitor is kept per variable: reading the property twice gives the same object.
        assertSame(monitor, temperature.monitor)
        val values = monitor.start(MonitorEngine.Options(20, false)).test()
        val events = monitor.events().test()
        values.awaitCount(1)
        // With the second option false, an unchanged value is emitted once: after 150 ms of
        // polling, the stream still holds only 42.
        Thread.sleep(150)
        values.assertValues(42)
        temperature.write(43)
        values.awaitCount(2)

        // Dropping the link makes polling fail. The failure goes to events, not to values, and
        // polling continues, so 44 arrives once the device reconnects.
        fixture.server.dropConnections()
        events.awaitCount(1)
        assertTrue(events.values()[0] is Throwable)
        device.connect()
        temperature.write(44)
        values.awaitCount(3)
        values.assertValues(42, 43, 44)

        // A paused monitor emits nothing for the 45 written after the pause, and stop completes
        // both streams.
        monitor.pause()
        temperature.write(45)
        Thread.sleep(150)
        values.assertValueCount(3)
        monitor.stop()
        values.assertComplete()
        events.assertComplete()

        val bundle = device.getTargetBundles().add(Bundle(1, "boiler", 100)).get("boiler")
        // With the second option true, repeats are emitted too: three reads of an unchanged bundle
        // give three equal BundleData values.
        val everyValue = bundle.monitor.start(MonitorEngine.Options(20, true)).test()
        everyValue.awaitCount(3)
        bundle.monitor.stop()
        assertEquals(1, everyValue.values().toSet().size)
        assertTrue(everyValue.values()[0] is BundleData)
    }
}
