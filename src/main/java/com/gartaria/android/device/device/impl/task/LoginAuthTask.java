/*
 * Runs a login on a background thread, choosing the method from the Tap's interface lock, then
 * reports the device's auth state on the main thread. doInBackground stores the callbacks passed
 * to execute so that onPostExecute can give each one the state it returned.
 */
package com.gartaria.android.device.device.impl.task;

import android.os.AsyncTask;
import android.util.Log;

import com.gartaria.android.core.util.KeoComCrypto;
import com.gartaria.android.device.api.device.auth.AuthStateChangeCallback;
import com.gartaria.android.device.api.device.auth.DeviceAuth;
import com.gartaria.android.device.device.impl.GartaRiaDevice;
import com.gartaria.android.device.device.impl.model.InterfaceLock;
import com.gartaria.android.device.device.impl.model.LoginCredential;
import com.gartaria.android.device.device.impl.model.LoginCredentialHashed;
import com.gartaria.android.device.device.impl.scram.ScramAuth;

/**
 * Logs in the way the Tap's interface lock asks (SCRAM, hashed or plain password), then passes
 * the resulting auth state to every callback.
 */
public class LoginAuthTask extends AsyncTask<AuthStateChangeCallback, Void, DeviceAuth.AuthState> {

  private static final String TAG = "LoginAuthTask";
  private final GartaRiaDevice device;
  private final String username;
  private final String password;
  /**
   * Set in doInBackground and read in onPostExecute, which runs after the background work ends.
   */
  private AuthStateChangeCallback[] callbacks;

  public LoginAuthTask(GartaRiaDevice device, String username, String password) {
    this.device = device;
    this.username = username;
    this.password = password;
  }

  @Override
  protected DeviceAuth.AuthState doInBackground(AuthStateChangeCallback... callbacks) {
    this.callbacks = callbacks;
    try {
      // If this read fails, or its body is null, the catch below logs the error and no login is
      // attempted.
      InterfaceLock lock = device.service.gartaria.getLock().execute().body();
      if (lock.getScramActivated()) {
        ScramAuth scramAuth = new ScramAuth(device);
        scramAuth.login(new ScramAuth.Credentials(username, password));
        // Hands the session key that scramAuth holds after login to the device.
        device.setSessionKey(scramAuth.getSessionKey());
      } else if (lock.getHashPassword()) {
        byte[] hash = KeoComCrypto.GartaRia_Session_Password_Hash(password);
        device.service.gartaria.loginWithHash(new LoginCredentialHashed(username, hash)).execute().successful();
      } else {
        device.service.gartaria.login(new LoginCredential(username, password)).execute().successful();
      }
      // Reached only when the chosen branch returned without throwing.
      device.setAuthState(new DeviceAuth.AuthState(username, DeviceAuth.AuthState.State.LOGGED_IN));
    } catch (Throwable e) {
      // Catching Throwable keeps any failure, errors included, inside the background thread.
      Log.e(TAG, "Login failed: " + e.getMessage(), e);
    }
    // A failed login leaves the device's previous state, which the callbacks receive.
    return device.getAuthState();
  }

  @Override
  protected void onPostExecute(DeviceAuth.AuthState authState) {
    // Guards against execute having been given a null array.
    if (callbacks != null) {
      for (AuthStateChangeCallback callback : callbacks) {
        callback.onNewAuthState(authState);
      }
    }
  }
}
