/*
 * Carries Tap frames through an MQTT broker with Paho's blocking client. doConnect creates a
 * client with in-memory persistence, connects with a clean session and subscribes to the response
 * topic. The client's callback queues each arriving payload and reports a lost connection to the
 * base class. send publishes on the request topic and waits for the next queued payload, one
 * request at a time.
 */
package com.gartaria.android.communication.protocol.mqtt;

import com.gartaria.android.device.api.protocol.AbstractComProtocol;
import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.exception.TimeOutException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Tap reached through an MQTT relay: each request frame is published on the request topic and
 * its response frame arrives on the response topic.
 */
public class MQTTProtocol extends AbstractComProtocol {
    private static final long TIMEOUT_MS = 5000;
    /**
     * QoS 1, at-least-once delivery, is used for both the request publish and the response
     * subscription.
     */
    private static final int QOS = 1;

    private final String serverUri;
    private final String requestTopic;
    private final String responseTopic;
    /**
     * Filled from Paho's callback and drained by send.
     */
    private final BlockingQueue<byte[]> responses = new LinkedBlockingQueue<>();
    private MqttClient client;

    public MQTTProtocol(String serverUri, String requestTopic, String responseTopic) {
        this.serverUri = serverUri;
        this.requestTopic = requestTopic;
        this.responseTopic = responseTopic;
    }

    public String getServerUri() {
        return serverUri;
    }

    @Override
    protected void doConnect() throws MqttException {
        // A generated client id for each connect; MemoryPersistence keeps in-flight QoS 1 state in
        // memory only.
        MqttClient newClient = new MqttClient(serverUri, MqttClient.generateClientId(), new MemoryPersistence());
        newClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                MQTTProtocol.this.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Each arriving message is queued whatever its topic; only the response topic is
                // subscribed.
                responses.add(message.getPayload());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        newClient.connect(options);
        newClient.subscribe(responseTopic, QOS);
        // client is set only after connect and subscribe succeed, so after a failed connect write
        // refuses with a not-connected error.
        client = newClient;
    }

    @Override
    protected void doDisconnect() throws MqttException {
        if (client != null) {
            // Paho throws when disconnecting a client that is not connected, so that call is
            // skipped; close runs either way.
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
            client = null;
        }
    }

    @Override
    public synchronized byte[] send(byte[] data) throws Exception {
        write(data);
        byte[] response = responses.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (response == null) {
            throw new TimeOutException("No answer on " + responseTopic + " within " + TIMEOUT_MS + " ms");
        }
        return response;
    }

    @Override
    public void write(byte[] data) throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        // Stale payloads from an earlier, timed-out request are dropped before publishing.
        responses.clear();
        client.publish(requestTopic, data, QOS, false);
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.MQTT_RELAY;
    }
}
