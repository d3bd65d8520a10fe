/*
 * Runs one SDK session against a Tap over TCP. The socket factory makes the link, and
 * DeviceManager wraps it as a device. The device's identity is printed, the login is awaited, and
 * one variable is read, written and read again. The session is then logged out and disconnected.
 * Each step is called only after the one before has returned.
 */
package com.gartaria.android.example

import android.content.Context
import com.gartaria.android.communication.client.impl.converter.body.UnsignedIntegerConverter
import com.gartaria.android.communication.protocol.socket.SocketProtocolFactory
import com.gartaria.android.device.device.impl.manager.DeviceManager
import java.net.URI

/**
 * The SDK's round trip with a Tap at a tcp://host:port address: identity, login, a variable read
 * and written, logout.
 */
class TapExample(private val context: Context) {

    fun run(address: URI, username: String, password: String, variableId: Int) {
        val device = DeviceManager.getDefaultInstance().create(SocketProtocolFactory(address).create(context))
        println("Serial number: ${device.serialNumber}")
        println("App name: ${device.appName}")
        println("Firmware version: ${device.firmwareVersion}")

        val authState = device.login(username, password).execute().get()
        println("Logged in as $username: ${authState.isLoggedIn}")

        // The variable is registered under the key "example" with an unsigned-integer converter,
        // then fetched back by that same key as an Int.
        val variable = device.getTargetVariables().add("example", variableId, UnsignedIntegerConverter()).get<Int>("example")
        val value = variable.read()
        println("Variable $variableId: $value")
        // Writes one more than the value read, so 7 is written as 8; the variable is then read
        // again to print it beside the written value.
        variable.write(value + 1)
        println("Variable $variableId after writing ${value + 1}: ${variable.read()}")

        // get() waits on the logout's result before the auth state is read on the next line.
        device.logout().execute().get()
        println("Logged out: ${!device.getAuthState().isLoggedIn}")
        device.disconnect()
        println("Disconnected from $address")
    }
}
