package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.POST;
import com.gartaria.android.device.device.api.service.builder.annotation.RequiredTapVersion;
import com.gartaria.android.device.device.impl.model.ScramLoginParams;
import com.gartaria.android.device.device.impl.model.ScramLoginResponseBody;

/**
 * SCRAM login and session keys.
 */
public interface ScramService {
    /**
     * Starts an anonymous session: the body is a fresh session key.
     */
    @RequiredTapVersion(min = "2.0.0")
    @POST("/1024//40")
    Call<byte[]> initialize();

    @RequiredTapVersion(min = "2.0.0")
    @POST("/1024//41")
    Call<ScramLoginResponseBody> login(@Body ScramLoginParams params);

    /**
     * Sends the client proof; the body is the server proof.
     */
    @RequiredTapVersion(min = "2.0.0")
    @POST("/1024//42")
    Call<byte[]> loginProof(@Body byte[] clientProof);
}
