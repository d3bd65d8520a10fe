package com.gartaria.android.device.device.impl.manager;

/**
 * Steps of a device creation, in the order they happen.
 */
public enum CreateDeviceProgressCode {
    CREATING_COM_PROTOCOL,
    CREATING_DEVICE,
    CONNECTING_TO_DEVICE,
    CONNECTED_TO_DEVICE,
    READ_BASIC_DEVICE_INFO_START,
    READ_BASIC_DEVICE_INFO_END,
    DEVICE_REGISTERED
}
