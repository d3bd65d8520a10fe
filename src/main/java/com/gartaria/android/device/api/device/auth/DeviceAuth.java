/*
 * Models a login state as a username paired with a logged-in or logged-out flag. It also declares
 * a listener type that receives such states.
 */
package com.gartaria.android.device.api.device.auth;

import java.util.Objects;

/**
 * Who is logged in on a device.
 */
public class DeviceAuth {

    public static class AuthState {
        public enum State {
            LOGGED_IN,
            LOGGED_OUT
        }

        /**
         * Shared instance for no user, which starts LOGGED_OUT.
         */
        public static final AuthState ANONYMOUS = new AuthState("anonymous", State.LOGGED_OUT);

        private final String username;
        /**
         * Unlike username this field is not final, because logout() changes it. equals and
         * hashCode read it, so a state stored in a hash set or map is no longer found after
         * logout().
         */
        private State state;

        public AuthState(String username, State state) {
            this.username = username;
            this.state = state;
        }

        public boolean isLoggedIn() {
            return state == State.LOGGED_IN;
        }

        /**
         * Marks this state logged out, whatever the device says.
         */
        public void logout() {
            state = State.LOGGED_OUT;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact classes, so a subclass instance never equals an AuthState with the
            // same fields.
            if (o == null || getClass() != o.getClass()) return false;
            AuthState that = (AuthState) o;
            return Objects.equals(username, that.username) && state == that.state;
        }

        @Override
        public int hashCode() {
            return Objects.hash(username, state);
        }

        @Override
        public String toString() {
            return "AuthState{username='" + username + "', state=" + state + '}';
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(AuthState authState);
    }
}
