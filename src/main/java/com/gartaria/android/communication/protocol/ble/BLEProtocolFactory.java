/*
 * Builds a BLEProtocol for the Tap at a fixed MAC address, looking the device up through the
 * context's BluetoothManager adapter.
 */
package com.gartaria.android.communication.protocol.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.ProtocolFactory;

/**
 * Makes a BLEProtocol to the Tap of the given MAC address.
 */
public class BLEProtocolFactory implements ProtocolFactory<BLEProtocol> {
    public final String addressMac;

    public BLEProtocolFactory(String addressMac) {
        this.addressMac = addressMac;
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.BLE;
    }

    @Override
    public BLEProtocol create(Context context) {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        // getRemoteDevice throws IllegalArgumentException for a malformed address and contacts
        // nothing; the radio is used only on connect.
        return new BLEProtocol(context, manager.getAdapter().getRemoteDevice(addressMac));
    }
}
