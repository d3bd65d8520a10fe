package com.gartaria.android.device.relay.mqtt;

/**
 * Where an MQTT relay serves a Tap: the broker URI (tcp://host:port) and the topics requests go
 * to and responses come from.
 */
public class RelayInfo {
    public final String endpoint;
    public final String requestTopic;
    public final String responseTopic;

    public RelayInfo(String endpoint, String requestTopic, String responseTopic) {
        this.endpoint = endpoint;
        this.requestTopic = requestTopic;
        this.responseTopic = responseTopic;
    }
}
