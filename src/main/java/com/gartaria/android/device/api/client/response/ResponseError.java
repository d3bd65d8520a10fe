/*
 * Base exception that keeps the reply which caused it, so handlers can read its return code and
 * bytes.
 */
package com.gartaria.android.device.api.client.response;

/**
 * Response exceptions
 */
public abstract class ResponseError extends Exception {
    private final Response<?> response;

    public ResponseError(Response<?> response, String message) {
        super(message);
        this.response = response;
    }

    public Response<?> getResponse() {
        return response;
    }
}
