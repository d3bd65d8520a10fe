/*
 * Declares read requests for the device's serial number and firmware version, each as a Call whose
 * body decodes to a String.
 */
package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.GET;

/**
 * The LwM2M device object (3).
 */
public interface DeviceService {
    @GET("/3//2")
    Call<String> getSerialNumber();

    @GET("/3//3")
    Call<String> getFirmwareVersion();
}
