/*
 * Adapts any Readable into a GenericMonitorEngine by handing its read method to the engine as the
 * value source. Because the constructor is private, create is the entry point.
 */
package com.gartaria.android.device.device.impl.monitor;

import com.gartaria.android.device.device.api.targetvariable.Readable;

/**
 * Monitors a variable by polling its read.
 */
public class VariableMonitor<DataType> extends GenericMonitorEngine<DataType> {
    private VariableMonitor(Readable<DataType> variable) {
        super(variable::read);
    }

    public static <DataType> VariableMonitor<DataType> create(Readable<DataType> variable) {
        return new VariableMonitor<>(variable);
    }
}
