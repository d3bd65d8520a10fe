/*
 * Declares what a device object offers over its client. It covers connecting and disconnecting,
 * getting typed services by class, and listing and choosing communication protocols. It also
 * starts login and logout as background tasks. Both tasks take AuthStateChangeCallback arguments
 * and end with a DeviceAuth.AuthState.
 */
package com.gartaria.android.device.api.device

import android.os.AsyncTask
import com.gartaria.android.device.api.client.GartaRiaClientInterface
import com.gartaria.android.device.api.device.auth.AbstractLogoutAuthTask
import com.gartaria.android.device.api.device.auth.AuthStateChangeCallback
import com.gartaria.android.device.api.device.auth.DeviceAuth
import com.gartaria.android.device.api.protocol.ComProtocol
import com.gartaria.android.device.api.protocol.HostProtocol

/**
 * A Tap reached through a client: connection, typed services, pairing and login.
 */
interface IGartaRiaDevice {
    val client: GartaRiaClientInterface

    val isConnected: Boolean

    fun <ServiceType : Any> service(clazz: Class<ServiceType>): ServiceType

    @Throws(Exception::class)
    fun connect()

    @Throws(Exception::class)
    fun disconnect()

    fun nfcPairing(): ByteArray

    fun getCurrentProtocol(): ComProtocol?

    fun getComProtocols(): Collection<ComProtocol>

    fun useComProtocol(protocol: HostProtocol)

    fun login(username: String, password: String): AsyncTask<AuthStateChangeCallback, Void, DeviceAuth.AuthState>

    fun logout(): AbstractLogoutAuthTask
}
