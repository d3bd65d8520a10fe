/*
 * States of a link: closed, being opened, and open.
 */
package com.gartaria.android.device.api.protocol;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
