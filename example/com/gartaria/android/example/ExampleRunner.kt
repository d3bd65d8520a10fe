package com.gartaria.android.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tapstub.StandInTap
import java.net.URI

/**
 * Robolectric, as the example's Android host: it gives TapExample the application context, and
 * starts the stand-in Tap from -Dtap.settings when -Dtap gives no address. -Duser, -Dpassword and
 * -Dvariable default to the first user and variable of those settings.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRunner {
    @Test
    fun runExample() {
        val settings = StandInTap.loadSettings(System.getProperty("tap.settings"))
        val given = System.getProperty("tap").orEmpty()
        val server = if (given.isEmpty()) StandInTap.Server(StandInTap(settings), 0) else null
        val address = server?.let { "tcp://127.0.0.1:${it.port}" } ?: given
        val user = settings.stringPropertyNames().filter { it.startsWith("user.") }.minOf { it }
        val variable = settings.stringPropertyNames().filter { it.startsWith("variable.") }.minOf { it }
        server.use {
            TapExample(RuntimeEnvironment.getApplication()).run(URI(address),
                System.getProperty("user").orEmpty().ifEmpty { user.removePrefix("user.") },
                System.getProperty("password").orEmpty().ifEmpty { settings.getProperty(user).substringBefore(':') },
                System.getProperty("variable").orEmpty().ifEmpty { variable.removePrefix("variable.") }.toInt())
        }
    }
}
