/*
 * Declares the three PUTs that move a single packet onto the Tap, each marked as needing Tap
 * version 1.4.0 or later.
 */
package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.PUT;
import com.gartaria.android.device.device.api.service.builder.annotation.RequiredTapVersion;
import com.gartaria.android.device.device.impl.model.SinglePacketPart;

/**
 * Single packets: sent whole when small, else in parts followed by a CRC check (bspe).
 */
public interface SinglePacketService {
    @RequiredTapVersion(min = "1.4.0")
    @PUT("/1032//0")
    Call<Void> writeSmallSinglePacket(@Body byte[] packet);

    /**
     * Takes one SinglePacketPart of the kind SinglePacketSplitter.chunk makes: a count of 16-byte
     * blocks, the byte offset in the packet and zero-padded data.
     */
    @RequiredTapVersion(min = "1.4.0")
    @PUT("/1032//1")
    Call<Void> writePartialSinglePacket(@Body SinglePacketPart part);

    @RequiredTapVersion(min = "1.4.0")
    @PUT("/1032//2")
    Call<Void> bspe(@Body Integer crc);
}
