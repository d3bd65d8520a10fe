/*
 * Reads and writes one variable's value as raw bytes. The variable id fills the middle path
 * segment, so id 7 reads /1029/7/4 and writes /1029/7/5.
 */
package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.GET;
import com.gartaria.android.device.device.api.service.builder.annotation.PUT;
import com.gartaria.android.device.device.api.service.builder.annotation.Path;

/**
 * Configured target variables, by id: the paths Command gives a bare variable id.
 */
public interface VariableService {
    @GET("/1029/{id}/4")
    Call<byte[]> getValue(@Path("id") int id);

    @PUT("/1029/{id}/5")
    Call<Void> setValue(@Path("id") int id, @Body byte[] value);
}
