/*
 * Exception for a device reply whose return code is not a success code, carrying a message built
 * from the code's translation and its numeric value.
 */
package com.gartaria.android.device.api.client.response;

/**
 * Error raised when the device replies with an unsuccessful code
 */
public class DeviceResponseError extends ResponseError {
    public DeviceResponseError(final Response<?> response) {
        super(response, createErrorMessage(response));
    }

    /**
     * Unmapped codes fall back to generic text, e.g. code 2 gives "unknown device error (code=2)".
     */
    public static String createErrorMessage(final Response<?> response) {
        byte codeRet = response.codeRet();
        String errorMsg = "";
        String errorTranslation = ResultCodeTranslation.get(codeRet);
        if (errorTranslation == null) {
            errorMsg += "unknown device error";
        } else {
            errorMsg += errorTranslation;
        }
        errorMsg += " (code=" + codeRet + ")";
        return errorMsg;
    }

    /**
     * Rewraps the reply held by any ResponseError under this type, rebuilding the message from its
     * code.
     */
    public static DeviceResponseError create(ResponseError error) {
        return new DeviceResponseError(error.getResponse());
    }

    public static DeviceResponseError create(Response<?> response) {
        return new DeviceResponseError(response);
    }
}
