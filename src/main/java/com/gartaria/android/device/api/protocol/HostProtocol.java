package com.gartaria.android.device.api.protocol;

/**
 * The transports the SDK reaches a Tap through; a client keeps one protocol of each.
 */
public enum HostProtocol {
    NFC,
    BLE,
    SOCKET,
    WIFI,
    MQTT_RELAY
}
