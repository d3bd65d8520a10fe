package com.gartaria.android.device.device.api.service.builder;

import com.gartaria.android.device.api.client.response.Response;

/***
 * Receives the result of a {@link Call}.
 *
 * @param <T>
 *     type of the result of the command.
 */
public interface ICallback<T> {
    /**
     * Called when execution completes without throwing; the response may still carry an
     * unsuccessful result code.
     */
    void onResponse(Call<T> call, Response<T> response);

    /**
     * Called when the call failed with an error.
     */
    void onFailure(Call<T> call, Throwable ex);
}
