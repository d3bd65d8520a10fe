/*
 * Tests login, encryption and logout on devices from TapFixtures, a rule that builds a device for
 * each set of settings it is called with. runTasksInPlace makes AsyncTask work run on the calling
 * thread. loginAndWait turns the callback-based login into a blocking call that returns the state
 * the callback reported.
 */
package com.gartaria.android.device.device.impl.task

import com.gartaria.android.TapFixtures
import com.gartaria.android.device.api.client.response.DeviceResponseError
import com.gartaria.android.device.api.device.auth.AuthStateChangeCallback
import com.gartaria.android.device.api.device.auth.DeviceAuth.AuthState
import com.gartaria.android.device.device.impl.GartaRiaDevice
import com.gartaria.android.device.device.impl.scram.ScramAuth
import com.gartaria.android.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule
    val taps = TapFixtures()

    /**
     * Robolectric's AsyncTask executor is replaced by one that runs each task at once, so login
     * and logout tasks execute on the test thread.
     */
    @Before
    fun runTasksInPlace() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    private fun GartaRiaDevice.loginAndWait(username: String, password: String): AuthState {
        var state: AuthState? = null
        login(username, password).execute(AuthStateChangeCallback { state = it })
        // idleUntil waits until the callback has stored a state, so the !! below does not throw.
        idleUntil { state != null }
        return state!!
    }

    /**
     * Reads the group id the Tap reports for the current login: the assertions expect 1 for admin
     * and 0 after logout.
     */
    private fun GartaRiaDevice.groupOnTap() = service.gartaria.currentGroupId.get()

    @Test
    fun logsInTheWayTheLockAsks() {
        // Each lock setting selects a login method: plain password, hashed password or SCRAM. The
        // same assertions must hold for all three.
        for (lock in listOf("lock.hashPassword" to "false", "lock.hashPassword" to "true", "lock.scram" to "true")) {
            val device = taps(lock).connectedDevice()
            val changes = ArrayList<AuthState>()
            device.addAuthStateListener { changes.add(it) }

            // A failed login returns a state that is not logged in and does not notify the
            // listeners.
            assertFalse(device.loginAndWait("admin", "wrong").isLoggedIn)
            assertEquals(emptyList<AuthState>(), changes)

            val state = device.loginAndWait("admin", "admin-pass")
            assertEquals(AuthState("admin", AuthState.State.LOGGED_IN), state)
            assertEquals(1, device.groupOnTap())
            // Logging in again as the same user leaves the state unchanged, so the listeners see
            // just the first change.
            device.loginAndWait("admin", "admin-pass")
            assertEquals(listOf(state), changes)
        }
    }

    @Test
    fun scramLoginKeepsTheSessionKeyOfTheEncryptedFrames() {
        val fixture = taps("lock.scram" to "true")
        val device = fixture.connectedDevice()
        val scram = ScramAuth(device)
        // A wrong password fails with DeviceResponseError, and sessionKey cannot be read until a
        // login succeeds.
        assertThrows(DeviceResponseError::class.java) { scram.login(ScramAuth.Credentials("admin", "wrong")) }
        assertThrows(Error::class.java) { scram.sessionKey }

        scram.login(ScramAuth.Credentials("admin", "admin-pass"))
        // After a successful login, the device and the Tap hold the same key. With that key set
        // and encryption on, requests travel in encrypted frames, and the first frame id the Tap
        // sees is 0.
        assertArrayEquals(fixture.tap.sessionKey, scram.sessionKey)
        device.sessionKey = scram.sessionKey
        device.enableEncryption(true)
        assertEquals("Boiler monitor", device.service.gartaria.appName.get())
        assertEquals(0u, fixture.tap.lastFrameId)
    }

    @Test
    fun encryptsASessionWithoutLogin() {
        val fixture = taps()
        val device = fixture.connectedDevice()
        // Without any login, enabling encryption obtains a session key from the Tap; the
        // initialization vector equals that key here.
        device.enableEncryption(true)
        assertTrue(device.isEncryptionEnabled)
        val key = device.sessionKey
        assertArrayEquals(fixture.tap.sessionKey, key)
        assertArrayEquals(key, device.initializationVector)
        assertEquals("TAP-0001", device.service.device.serialNumber.get())
        assertEquals(0u, fixture.tap.lastFrameId)

        device.enableEncryption(false)
        assertFalse(device.isEncryptionEnabled)
        device.enableEncryption(true)
        // Turning encryption off and on again keeps the same key object, and the Tap again sees
        // frame id 0.
        assertSame(key, device.sessionKey)
        assertEquals("2.1.0", device.service.device.firmwareVersion.get())
        assertEquals(0u, fixture.tap.lastFrameId)
    }

    @Test
    fun logsOutBeforeDisconnecting() {
        val fixture = taps()
        val device = fixture.connectedDevice()
        device.loginAndWait("operator", "operator-pass")
        device.enableEncryption(true)
        // logout returns ANONYMOUS, turns encryption off and brings the Tap's group back to 0.
        assertEquals(AuthState.ANONYMOUS, device.logout().execute().get())
        assertFalse(device.isEncryptionEnabled)
        assertEquals(0, device.groupOnTap())

        device.loginAndWait("operator", "operator-pass")
        // disconnect logs out first: after reconnecting, the Tap reports group 0.
        device.disconnect()
        assertFalse(device.isConnected)
        assertFalse(device.getAuthState().isLoggedIn)
        device.connect()
        assertEquals(0, device.groupOnTap())

        device.loginAndWait("operator", "operator-pass")
        // With the link already dropped, the logout cannot reach the Tap, yet disconnect still
        // completes and leaves the device disconnected.
        fixture.server.dropConnections()
        device.disconnect()
        assertFalse(device.isConnected)
    }
}
