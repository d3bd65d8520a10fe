package com.gartaria.android.device.api.client.exceptions;

import com.gartaria.android.device.api.client.response.Response;
import com.gartaria.android.device.api.client.response.ResponseError;

/**
 * A successful response whose body its decoder could not read.
 */
public class UnexpectedResponseBodyException extends ResponseError {
    public UnexpectedResponseBodyException(Response<?> response, Exception cause) {
        super(response, "Unexpected response body: " + cause.getMessage());
        initCause(cause);
    }
}
