/*
 * Changes a group's password, either as plain text or as a hash. The group id fills the middle
 * path segment, so groupId 2 targets /1025/2/1 for plain text or /1025/2/2 for the hash.
 */
package com.gartaria.android.device.device.api.service.definition;

import com.gartaria.android.device.device.api.service.builder.Call;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.PUT;
import com.gartaria.android.device.device.api.service.builder.annotation.Path;

/**
 * User groups (profiles) and their passwords.
 */
public interface GroupService {
    @PUT("/1025/{id}/1")
    Call<Void> changePassword(@Path("id") int groupId, @Body String password);

    /**
     * The password as its 16-byte hash.
     */
    @PUT("/1025/{id}/2")
    Call<Void> changePasswordKey(@Path("id") int groupId, @Body byte[] passwordHash);
}
