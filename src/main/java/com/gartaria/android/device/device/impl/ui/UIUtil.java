/*
 * Builds short, readable descriptions of a connection protocol or a protocol factory for display.
 * Each method tests the object against known concrete types in order and formats that type's
 * address, URI, server URI or SSID. A null or unrecognized object yields an empty string.
 */
package com.gartaria.android.device.device.impl.ui;

import android.os.Build;

import com.gartaria.android.communication.protocol.ble.BLEProtocol;
import com.gartaria.android.communication.protocol.ble.BLEProtocolFactory;
import com.gartaria.android.communication.protocol.mqtt.MQTTProtocol;
import com.gartaria.android.communication.protocol.socket.SocketProtocol;
import com.gartaria.android.communication.protocol.socket.SocketProtocolFactory;
import com.gartaria.android.communication.protocol.socket.wifi.WIFIProtocol;
import com.gartaria.android.device.api.protocol.ComProtocol;
import com.gartaria.android.device.api.protocol.ProtocolFactory;
import com.gartaria.android.device.relay.mqtt.MQTTRelayProtocolFactory;

public class UIUtil {
  public static String protocolToDescription(ComProtocol protocol) {
    if(protocol == null) {
      return "";
    } else if(protocol instanceof BLEProtocol) {
      // The Bluetooth device address is read only on API level 18 (JELLY_BEAN_MR2) or later, and
      // older versions get an empty string.
      if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        return "@" + ((BLEProtocol)protocol).getBluetoothDevice().getAddress();
      }
      return "";
    } else if(protocol instanceof SocketProtocol) {
      // Formats the socket's resolved host address and its port as host:port.
      return ((SocketProtocol)protocol).getAddress().getAddress().getHostAddress()
              + ":" + ((SocketProtocol)protocol).getAddress().getPort();
    } else if(protocol instanceof MQTTProtocol) {
      return ((MQTTProtocol)protocol).getServerUri();
    } else if(protocol instanceof WIFIProtocol) {
      return "SSID: " + ((WIFIProtocol)protocol).getSSID();
    }
    return "";
  }

  public static String protocolFactoryToDescription(ProtocolFactory<?> protocolFactory) {
    if(protocolFactory instanceof SocketProtocolFactory) {
      return ((SocketProtocolFactory)protocolFactory).getURI().toString();
    } else if(protocolFactory instanceof BLEProtocolFactory){
      // Returns the factory's stored MAC address field unchanged.
      return ((BLEProtocolFactory)protocolFactory).addressMac;
    } else if(protocolFactory instanceof MQTTRelayProtocolFactory) {
      // An MQTT relay factory is described by its relay endpoint.
      return ((MQTTRelayProtocolFactory)protocolFactory).getRelayInfo().endpoint;
    }
    return "";
  }
}
