/*
 * Declares the requests on object 1024: reads of the app name and path, the config version, the
 * current group id and the interface lock, and POSTs for the login variants, logout and a batched
 * multi-request. Each method only describes a request; the Call behind it comes from the
 * ServiceFactory that GartaRiaDeviceServices passes to create.
 */
package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.GET;
import com.gartaria.android.device.device.api.service.builder.annotation.POST;
import com.gartaria.android.device.device.api.service.builder.annotation.RequiredTapVersion;
import com.gartaria.android.device.device.impl.model.InterfaceLock;
import com.gartaria.android.device.device.impl.model.LoginCredential;
import com.gartaria.android.device.device.impl.model.LoginCredentialHashed;
import com.gartaria.android.device.device.impl.model.MultiRequest;
import com.gartaria.android.device.device.impl.model.MultiResponse;
import com.gartaria.android.device.device.impl.model.TapVersion;

/**
 * The Tap's own object: application, configuration, lock, session and multi-request.
 */
public interface GartaRiaService {
    @GET("/1024//0")
    Call<String> getAppName();

    @GET("/1024//1")
    Call<String> getAppPath();

    @GET("/1024//2")
    Call<TapVersion> getConfigVersion();

    @GET("/1024//3")
    Call<Integer> getCurrentGroupId();

    /**
     * LoginAuthTask reads this lock first to choose between SCRAM, loginWithHash and plain login.
     */
    @GET("/1024//4")
    Call<InterfaceLock> getLock();

    @POST("/1024//5")
    Call<Void> login(@Body LoginCredential credential);

    @POST("/1024//6")
    Call<Void> loginWithHash(@Body LoginCredentialHashed credential);

    @POST("/1024//7")
    Call<Void> logout();

    /**
     * Marked as needing Tap version 1.2.0 or later; no other method here carries a version bound.
     */
    @RequiredTapVersion(min = "1.2.0")
    @POST("/1024//8")
    Call<MultiResponse> multiRequest(@Body MultiRequest request);
}
