package com.gartaria.android.device.device.api.service.builder;

import com.gartaria.android.device.api.client.request.Command;
import com.gartaria.android.device.api.client.response.Response;

/**
 * One request to a device, run synchronously (execute, get) or in the background (enqueue).
 */
public interface ICall<T> {
    Response<T> execute() throws Exception;

    void enqueue(ICallback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    ICall<T> clone();

    Command request();

    T get() throws Exception;
}
