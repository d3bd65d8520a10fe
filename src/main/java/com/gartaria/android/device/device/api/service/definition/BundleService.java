package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.GET;
import com.gartaria.android.device.device.api.service.builder.annotation.Path;

/**
 * Bundles of variables: one TLV whose children are the variables' values.
 */
public interface BundleService {
    @GET("/1030/{id}/0")
    Call<byte[]> getValues(@Path("id") int bundleId);
}
