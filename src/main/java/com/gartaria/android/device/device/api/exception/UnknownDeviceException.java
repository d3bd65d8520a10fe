package com.gartaria.android.device.device.api.exception;

/**
 * No device is registered under the given tag.
 */
public class UnknownDeviceException extends Exception {
}
