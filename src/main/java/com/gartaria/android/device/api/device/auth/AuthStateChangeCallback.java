package com.gartaria.android.device.api.device.auth;

/**
 * Receives the auth state a login or logout task ends with.
 */
public interface AuthStateChangeCallback {
    void onNewAuthState(DeviceAuth.AuthState authState);
}
