package com.gartaria.android.device.device.api.targetvariable;

/**
 * A target variable that can be read, written and monitored.
 */
public interface VariableInteraction<T> extends Readable<T>, Monitorable<T> {
    void write(T value) throws Exception;
}
