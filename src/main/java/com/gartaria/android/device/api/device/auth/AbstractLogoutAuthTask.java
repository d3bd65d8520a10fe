package com.gartaria.android.device.api.device.auth;

import android.os.AsyncTask;

/**
 * Logs out in the background and hands the resulting state to the callbacks it is executed with.
 */
public abstract class AbstractLogoutAuthTask extends AsyncTask<AuthStateChangeCallback, Void, DeviceAuth.AuthState> {
}
