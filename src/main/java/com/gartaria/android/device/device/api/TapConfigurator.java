package com.gartaria.android.device.device.api;

/**
 * Applies a configuration to a device.
 */
public interface TapConfigurator<T> {
    void configure(T device);
}
