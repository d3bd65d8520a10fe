package com.gartaria.android.device.device.impl.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle of target variables read in one request. variables holds the definitions that decode
 * its values; a variable without one is read as raw bytes.
 */
public class Bundle {
    public final int id;
    public final String name;
    public final int acqFreq;
    public final List<VariableConfig<?>> variables = new ArrayList<>();

    public Bundle(int id, String name, int acqFreq) {
        this.id = id;
        this.name = name;
        this.acqFreq = acqFreq;
    }

    public VariableConfig<?> getVariableById(int id) {
        for (VariableConfig<?> variable : variables) {
            if (variable.getId() == id) {
                return variable;
            }
        }
        return null;
    }
}
