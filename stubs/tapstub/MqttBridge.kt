/*
 * Stand-in of a Tap's MQTT relay, for tests: not the relay's software. It answers every frame
 * published on the request topic with the stand-in Tap's answer, published on the response topic.
 */
package tapstub

import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class MqttBridge(tap: StandInTap, serverUri: String, requestTopic: String, responseTopic: String) : AutoCloseable {
    private val client = MqttClient(serverUri, MqttClient.generateClientId(), MemoryPersistence())

    init {
        client.connect()
        client.subscribe(requestTopic, 1) { _, message ->
            client.publish(responseTopic, tap.handle(message.payload), 1, false)
        }
    }

    override fun close() {
        client.disconnect()
        client.close()
    }
}
