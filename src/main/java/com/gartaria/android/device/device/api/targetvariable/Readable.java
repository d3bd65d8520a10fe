/*
 * Returns a current value of type T; any failure surfaces as an Exception.
 */
package com.gartaria.android.device.device.api.targetvariable;

public interface Readable<T> {
    T read() throws Exception;
}
