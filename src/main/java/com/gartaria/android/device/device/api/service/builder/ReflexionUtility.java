/*
 * Holds one static helper, which returns its argument or throws NullPointerException carrying the
 * given message.
 */
package com.gartaria.android.device.device.api.service.builder;

final class ReflexionUtility {
    private ReflexionUtility() {
    }

    static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
