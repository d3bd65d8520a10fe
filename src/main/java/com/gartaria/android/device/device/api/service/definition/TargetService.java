/*
 * Reads and writes target memory. A MemoryInfo or MemoryWriteInfo body says where, and a read
 * returns the raw bytes found there.
 */
package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.GET;
import com.gartaria.android.device.device.api.service.builder.annotation.PUT;
import com.gartaria.android.device.device.impl.model.MemoryInfo;
import com.gartaria.android.device.device.impl.model.MemoryWriteInfo;

/**
 * The target's memory, by address.
 */
public interface TargetService {
    /**
     * A GET that carries a body, so the address to read travels in the payload rather than in the
     * path.
     */
    @GET("/1031//0")
    Call<byte[]> readAddress(@Body MemoryInfo info);

    @PUT("/1031//1")
    Call<Void> writeAddress(@Body MemoryWriteInfo info);
}
