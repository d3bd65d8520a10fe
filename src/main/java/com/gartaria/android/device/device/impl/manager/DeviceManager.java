/*
 * Keeps a registry of GartaRiaDevice objects keyed by tag, and builds its entries. The
 * protocol-based create overloads connect a device if it is not connected, then pass it to the
 * device-based create, which reads basic info, picks a tag and calls registerDevice. One optional
 * progress listener receives CreateDeviceProgressCode steps, while the created and removed
 * listener lists hear about registry changes. get, registerDevice and remove lock on the devices
 * map, but getDevices, getFirstConnectedDevice, clear and hasDevice use it without that lock.
 * getDefaultInstance returns one shared manager, and newInstance gives a separate one each time.
 */
package com.gartaria.android.device.device.impl.manager;

import android.util.Log;

import com.gartaria.android.core.util.ListenerList;
import com.gartaria.android.device.api.client.response.Response;
import com.gartaria.android.device.api.protocol.ComProtocol;
import com.gartaria.android.device.device.api.exception.UnknownDeviceException;
import com.gartaria.android.device.device.impl.GartaRiaDevice;
import com.gartaria.android.device.util.CallableWithEmitter;
import com.gartaria.android.device.util.OAsync;

import io.reactivex.Emitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager that creates devices from protocol and stores them by tag.
 */
public class DeviceManager {

    public interface OnDeviceCreatedListener {
        void onDeviceCreated(GartaRiaDevice gartaRiaDevice);
    }
    public interface OnDeviceRemovedListener {
        void onDeviceRemoved(GartaRiaDevice gartaRiaDevice);
    }
    /**
     * Both listener lists are created on the first add, so null means nobody has registered; the
     * remove and notify paths check for null before using them.
     */
    private ListenerList<OnDeviceCreatedListener> onDeviceCreatedListeners;
    private ListenerList<OnDeviceRemovedListener> onDeviceRemovedListeners;
    private OnEvent progressListener;

    public interface OnEvent {
        void onDeviceManagerEvent(CreateDeviceProgressCode progress);
    }

    private static final String TAG = "DeviceManager";
    private static DeviceManager instance;
    /**
     * Synchronized so that concurrent first calls build only one shared instance; newInstance does
     * not go through this and never touches the shared field.
     */
    public static synchronized DeviceManager getDefaultInstance() {
        if(instance == null) {
           instance = new DeviceManager();
        }
        return instance;
    }

    public static DeviceManager newInstance() {
        return new DeviceManager();
    }

    private final HashMap<String, GartaRiaDevice> devices = new HashMap<>();

    private DeviceManager() {
    }

    public DeviceManager addListener(OnDeviceCreatedListener listener) {
        if(this.onDeviceCreatedListeners == null) {
            this.onDeviceCreatedListeners = new ListenerList<>();
        }
        this.onDeviceCreatedListeners.add(listener);
        return this;
    }

    public void addListener(OnDeviceRemovedListener listener) {
        if(this.onDeviceRemovedListeners == null) {
            this.onDeviceRemovedListeners = new ListenerList<>();
        }
        this.onDeviceRemovedListeners.add(listener);
    }

    /**
     * Returns false when no list exists yet, and does not create one.
     */
    public boolean removeListener(OnDeviceCreatedListener listener) {
        return this.onDeviceCreatedListeners != null && this.onDeviceCreatedListeners.remove(listener);
    }

    public boolean removeListener(OnDeviceRemovedListener listener) {
        return this.onDeviceRemovedListeners != null && this.onDeviceRemovedListeners.remove(listener);
    }

    public OnEvent getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(OnEvent progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Gets device from its tag
     * @param tag Identifier of registered device
     * @return Associated device
     * @throws UnknownDeviceException If no device matching to tag
     */
    public GartaRiaDevice get(String tag) throws UnknownDeviceException {
        // The lookup runs under the map lock and throws instead of returning null; getIfExists and
        // getSafely wrap it to give null or an unchecked exception.
        synchronized (devices) {
            GartaRiaDevice device = devices.get(tag);
            if (device == null) {
                throw new UnknownDeviceException();
            }
            return device;
        }
    }

    /**
     * Read the basic information of the device
     * @return A list of {@link Response} wrapped in a standard one
     * @throws Exception Execution error
     */
    public static Response<List<Response<?>>> readRequiredInfo(GartaRiaDevice device) throws Exception {
        // Issues the five reads in a single commands call; create calls this only for its effect
        // and discards the returned list.
        return device.commands(
                device.service.device.getSerialNumber(),
                device.service.gartaria.getAppName(),
                device.service.gartaria.getAppPath(),
                device.service.device.getFirmwareVersion(),
                device.service.gartaria.getConfigVersion());
    }

    /**
     * Create and register a new device to manager
     */
    public GartaRiaDevice create(GartaRiaDevice device, final String tag) throws Exception {
        try {
            this.notifyCreateDeviceProgress(CreateDeviceProgressCode.READ_BASIC_DEVICE_INFO_START, null);
            DeviceManager.readRequiredInfo(device);
            this.notifyCreateDeviceProgress(CreateDeviceProgressCode.READ_BASIC_DEVICE_INFO_END, device);
            // A null tag falls back to the device's serial number; registerDevice applies the same
            // fallback to devices registered directly.
            device.setTag( tag != null ? tag : device.getSerialNumber());
            this.registerDevice(device);
            this.notifyCreateDeviceProgress(CreateDeviceProgressCode.DEVICE_REGISTERED, device);
            return device;
        } catch(Exception e) {
            Log.e(TAG, "Cannot create client due to error " + e.getMessage(), e);
            throw e;
        }
    }
    /**
     * Create and register a new device to manager
     */
    public GartaRiaDevice create(GartaRiaDevice device) throws Exception {
        // Returns its argument, which is the same object the two-argument create returns.
        this.create(device, null);
        return device;
    }

    /**
     * Create and register a new device to manager
     *
     * @param protocol Protocol to create a new device
     * @return The new managed and cached device
     * @throws Exception Error during execution
     */
    public GartaRiaDevice create(ComProtocol protocol, final String tag) throws Exception {
        GartaRiaDevice gartaRiaDevice = GartaRiaDevice.fromProtocol(protocol);
        // Only an unconnected device gets CONNECTING_TO_DEVICE and connect(); CONNECTED_TO_DEVICE
        // is sent in both cases.
        if(!gartaRiaDevice.isConnected()) {
            this.notifyCreateDeviceProgress(CreateDeviceProgressCode.CONNECTING_TO_DEVICE, null);
            gartaRiaDevice.connect();
        }
        this.notifyCreateDeviceProgress(CreateDeviceProgressCode.CONNECTED_TO_DEVICE, null);
        return this.create(gartaRiaDevice, tag);
    }

    /**
     * Create and register a new device to manager
     *
     * @param protocol Protocol to create a new device
     * @return The new managed and cached device
     * @throws Exception Error during execution
     */
    public GartaRiaDevice create(ComProtocol protocol) throws Exception {
        return this.create(protocol, null);
    }


    public void registerDevice(GartaRiaDevice gartaRiaDevice) {
        synchronized (devices) {
            if(gartaRiaDevice.getTag() == null)  {
                gartaRiaDevice.setTag(gartaRiaDevice.getSerialNumber());
            }
            // getIfExists takes the same monitor again, which Java allows on the thread that
            // already holds it. If a different device holds the tag, it is removed first, which
            // hands it to OAsync for disconnecting if it is connected and fires the removed
            // listeners. Registering the same object again returns early, without firing the
            // created listeners.
            GartaRiaDevice byTag = getIfExists(gartaRiaDevice.getTag());
            if (byTag != null) {
                if (gartaRiaDevice == byTag) return; // same object
                remove(byTag);
            }
            devices.put(gartaRiaDevice.getTag(), gartaRiaDevice);
            if(this.onDeviceCreatedListeners != null) {
                // Created listeners run while the map lock is held.
                onDeviceCreatedListeners.notifyListeners(dL -> dL.onDeviceCreated(gartaRiaDevice));
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it skip the lock and the
     * listeners.
     */
    public HashMap<String, GartaRiaDevice> getDevices() {
        return this.devices;
    }

    public GartaRiaDevice getFirstConnectedDevice() {
        // HashMap iteration order is unspecified, so "first" is whichever connected device the
        // loop meets first; returns null when none is connected.
        for(Map.Entry<String, GartaRiaDevice> entry: this.devices.entrySet()) {
            if(entry.getValue().isConnected()) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void remove(GartaRiaDevice gartaRiaDevice) {
        Log.i(TAG, "Removing device " + gartaRiaDevice + " from manager");
        // A connected device's disconnect is handed to OAsync.runAsyncCall, and the map entry is
        // removed right after, without waiting for the disconnect.
        if(gartaRiaDevice.isConnected()) {
            OAsync.runAsyncCall(new CallableWithEmitter<Object>() {
                @Override
                public Object call(Emitter<Object> emitter) throws Throwable {
                    gartaRiaDevice.disconnect();
                    return null;
                }
            });
        }
        synchronized (devices) {
            // Removal is by the device's current tag, so if a different device now holds that tag,
            // that one is removed and reported to the listeners.
            final GartaRiaDevice device = devices.remove(gartaRiaDevice.getTag());
            if(device != null && this.onDeviceRemovedListeners != null) {
                onDeviceRemovedListeners.notifyListeners(dRL -> dRL.onDeviceRemoved(device));
            }
        }
    }

    public void clear() {
        // Disconnects run one after another on the calling thread; a failure is logged and
        // skipped. No removed listeners fire, and the map lock is not taken.
        for(GartaRiaDevice gartaRiaDevice: devices.values()) {
            if(gartaRiaDevice.isConnected()) {
                try {
                    gartaRiaDevice.disconnect();
                } catch(Exception e) {
                    Log.e(TAG,"Cannot disconnect device: " + gartaRiaDevice, e);
                }
            }
        }
        devices.clear();
    }

    public boolean hasDevice(String tag) {
        return devices.containsKey(tag);
    }

    /**
     * Turns the checked UnknownDeviceException into an unchecked IllegalArgumentException that
     * names the tag.
     */
    public GartaRiaDevice getSafely(String tag) {
        GartaRiaDevice gartaRiaDevice;
        try {
            gartaRiaDevice = this.get(tag);
        }
        catch (UnknownDeviceException e) {
            throw new IllegalArgumentException("Device " + tag + " does not exist");
        }
        return gartaRiaDevice;
    }

    public GartaRiaDevice getIfExists(String tag) {
        try {
            return get(tag);
        } catch (UnknownDeviceException e) {
            return null;
        }
    }

    /**
     * The payload is only written to the debug log; the listener receives just the code.
     */
    private void notifyCreateDeviceProgress(CreateDeviceProgressCode code, Object payload) {
        Log.d(TAG, "Notify progress with code " + code + ". Payload: " + payload);
        if(this.progressListener != null) {
            this.progressListener.onDeviceManagerEvent(code);
        }
    }

}
