/*
 * Logs the device out on a background thread and reports the resulting auth state to callbacks
 * when it finishes. doInBackground turns encryption off, sends the logout request and sets the
 * state to ANONYMOUS. Any failure is logged and stored, and the current state is still returned.
 * onPostExecute passes that state to each callback given to the task.
 */
package com.gartaria.android.device.device.impl.task;

import android.util.Log;

import com.gartaria.android.device.api.device.auth.AbstractLogoutAuthTask;
import com.gartaria.android.device.api.device.auth.AuthStateChangeCallback;
import com.gartaria.android.device.api.device.auth.DeviceAuth;
import com.gartaria.android.device.device.impl.GartaRiaDevice;

public class LogoutAuthTask extends AbstractLogoutAuthTask {

  private static final String TAG = "LogoutAuthTask";
  private final GartaRiaDevice device;
  private Throwable error;
  private AuthStateChangeCallback[] callbacks;

  public LogoutAuthTask(GartaRiaDevice device) {
    this.device = device;
  }

  @Override
  protected DeviceAuth.AuthState doInBackground(AuthStateChangeCallback... callbacks) {
    // The callbacks are stored because onPostExecute receives only the state and needs them to
    // notify.
    this.callbacks = callbacks;
    try {
      // If this call or the logout request throws, the auth state is not set to ANONYMOUS, and
      // callbacks receive whatever state the device still reports.
      device.encryption(false);
      device.service.gartaria.logout().execute().successful();
      device.setAuthState(DeviceAuth.AuthState.ANONYMOUS);
    } catch (Throwable e) {
      Log.e(TAG, e.getMessage(), e);
      this.error = e;
    }
    return device.getAuthState();
  }

  @Override
  protected void onPostExecute(DeviceAuth.AuthState authState) {
    if (callbacks != null) {
      for (AuthStateChangeCallback callback : callbacks) {
        callback.onNewAuthState(authState);
      }
    }
  }
}
