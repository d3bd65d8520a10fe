/*
 * Turns a RelayInfo into an MQTTProtocol: create passes the broker endpoint, request topic and
 * response topic, and getType labels the result MQTT_RELAY.
 */
package com.gartaria.android.device.relay.mqtt;

import android.content.Context;

import com.gartaria.android.communication.protocol.mqtt.MQTTProtocol;
import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.ProtocolFactory;

/**
 * Makes an MQTTProtocol to a Tap behind an MQTT relay.
 */
public class MQTTRelayProtocolFactory implements ProtocolFactory<MQTTProtocol> {
    private final RelayInfo relayInfo;

    public MQTTRelayProtocolFactory(RelayInfo relayInfo) {
        this.relayInfo = relayInfo;
    }

    public RelayInfo getRelayInfo() {
        return relayInfo;
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.MQTT_RELAY;
    }

    @Override
    public MQTTProtocol create(Context context) {
        // Each call builds a new MQTTProtocol from the same RelayInfo.
        return new MQTTProtocol(relayInfo.endpoint, relayInfo.requestTopic, relayInfo.responseTopic);
    }
}
