package com.gartaria.android

import android.os.Looper
import com.gartaria.android.communication.protocol.socket.SocketProtocol
import com.gartaria.android.device.device.impl.GartaRiaDevice
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import tapstub.StandInTap
import java.net.InetSocketAddress

/**
 * A stand-in Tap on a free port of 127.0.0.1, from stubs/tap.properties with the given settings
 * changed.
 */
class TapFixture(vararg settings: Pair<String, String>) : AutoCloseable {
    val tap = StandInTap(StandInTap.loadSettings().apply { settings.forEach { (key, value) -> setProperty(key, value) } })
    val server = StandInTap.Server(tap, 0)
    val address = InetSocketAddress("127.0.0.1", server.port)

    fun protocol() = SocketProtocol(address)

    fun connectedDevice(): GartaRiaDevice = GartaRiaDevice.fromProtocol(protocol()).apply { connect() }

    override fun close() = server.close()
}

/** Makes stand-in Taps for a test and closes them after it. */
class TapFixtures : ExternalResource() {
    private val made = ArrayList<TapFixture>()

    operator fun invoke(vararg settings: Pair<String, String>) = TapFixture(*settings).also { made.add(it) }

    override fun after() = made.forEach { it.close() }
}

/** Runs the main looper until the condition holds, for work that ends on the main thread. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("condition not met within 5 s", condition())
}
