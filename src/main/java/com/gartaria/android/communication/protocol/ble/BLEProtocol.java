/*
 * Talks to a Tap as a BLE GATT client, one request and one response at a time. doConnect opens the
 * GATT link and blocks on a latch that the callback releases once discovery has found both
 * characteristics and notifications are switched on. send writes the request characteristic, then
 * waits on a queue that the notification callback fills from the response characteristic. A link
 * drop that doDisconnect did not start is reported through connectionLost.
 */
package com.gartaria.android.communication.protocol.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.gartaria.android.device.api.protocol.AbstractComProtocol;
import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.exception.TimeOutException;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Tap reached over Bluetooth Low Energy, as a GATT client: the Tap's service has a
 * characteristic each request frame is written to, and a characteristic whose notification
 * carries the response frame.
 */
public class BLEProtocol extends AbstractComProtocol {
    /**
     * The Tap's GATT service and its two characteristics; setup stops unless all three are
     * present.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("7a7e0001-6761-7274-6172-696162746c65");
    public static final UUID REQUEST_UUID = UUID.fromString("7a7e0002-6761-7274-6172-696162746c65");
    public static final UUID RESPONSE_UUID = UUID.fromString("7a7e0003-6761-7274-6172-696162746c65");
    /**
     * Client Characteristic Configuration descriptor, which switches notifications on.
     */
    private static final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Bounds both the wait for service discovery in doConnect and the wait for each response in
     * send.
     */
    private static final long TIMEOUT_MS = 5000;

    private final Context context;
    private final BluetoothDevice bluetoothDevice;
    /**
     * Filled by the GATT callback and drained by send, so it hands response frames from the
     * callback to the caller.
     */
    private final BlockingQueue<byte[]> responses = new LinkedBlockingQueue<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic requestCharacteristic;
    /**
     * A fresh latch for each connect, counted down only once the Tap service is found; otherwise
     * doConnect's wait runs out.
     */
    private CountDownLatch ready;
    /**
     * Set by doDisconnect so that the disconnection it causes is not reported as a lost link;
     * volatile because the GATT callback reads it.
     */
    private volatile boolean disconnecting;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered each time the link comes up; onServicesDiscovered then
                // finishes the setup.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !disconnecting) {
                connectionLost(new IOException("GATT link to " + bluetoothDevice.getAddress() + " dropped (status " + status + ")"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null || service.getCharacteristic(REQUEST_UUID) == null || service.getCharacteristic(RESPONSE_UUID) == null) {
                // The latch is left alone here, so doConnect waits out its timeout and then closes
                // the link.
                notifyError(new IOException("No Tap service on " + bluetoothDevice.getAddress()));
                return;
            }
            BluetoothGattCharacteristic response = service.getCharacteristic(RESPONSE_UUID);
            // Notifications are enabled locally and, when the descriptor exists, also on the Tap
            // by writing the Client Characteristic Configuration value.
            gatt.setCharacteristicNotification(response, true);
            BluetoothGattDescriptor descriptor = response.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
            if (descriptor != null) {
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            requestCharacteristic = service.getCharacteristic(REQUEST_UUID);
            ready.countDown();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (RESPONSE_UUID.equals(characteristic.getUuid())) {
                responses.add(value);
            }
        }
    };

    public BLEProtocol(Context context, BluetoothDevice bluetoothDevice) {
        this.context = context;
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Waits until the Tap's service is discovered.
     */
    @Override
    protected void doConnect() throws Exception {
        disconnecting = false;
        ready = new CountDownLatch(1);
        gatt = bluetoothDevice.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        // On timeout the half-open GATT link is closed before throwing, which leaves gatt null.
        if (!ready.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            doDisconnect();
            throw new TimeOutException("No Tap service on " + bluetoothDevice.getAddress() + " within " + TIMEOUT_MS + " ms");
        }
    }

    @Override
    protected void doDisconnect() {
        disconnecting = true;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public synchronized byte[] send(byte[] data) throws Exception {
        write(data);
        // With send synchronized, only one request is outstanding, so the next queued frame is
        // taken as this request's answer.
        byte[] response = responses.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (response == null) {
            throw new TimeOutException("No answer from " + bluetoothDevice.getAddress() + " within " + TIMEOUT_MS + " ms");
        }
        return response;
    }

    @Override
    public void write(byte[] data) throws IOException {
        if (gatt == null || requestCharacteristic == null) {
            throw new IOException("Not connected to " + bluetoothDevice.getAddress());
        }
        // Drops frames left over from an earlier, timed-out request so they are not taken as the
        // answer to this one.
        responses.clear();
        int result = gatt.writeCharacteristic(requestCharacteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (result != BluetoothGatt.GATT_SUCCESS) {
            throw new IOException("Cannot write to " + bluetoothDevice.getAddress() + " (status " + result + ")");
        }
    }

    @Override
    public HostProtocol getType() {
        return HostProtocol.BLE;
    }
}
