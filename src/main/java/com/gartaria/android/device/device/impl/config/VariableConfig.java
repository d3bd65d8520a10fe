package com.gartaria.android.device.device.impl.config;

import com.gartaria.android.core.converter.EncoderDecoder;
import com.gartaria.android.device.device.api.GetBodyConverter;

/**
 * A configured target variable: its id, its name, its length in words and an optional converter
 * of its value (without one, values are raw bytes).
 */
public class VariableConfig<T> implements GetBodyConverter<T> {
    private final int id;
    private final String name;
    private final int length;
    private final EncoderDecoder<T, byte[]> converter;

    public VariableConfig(int id, String name, int length, EncoderDecoder<T, byte[]> converter) {
        this.id = id;
        this.name = name;
        this.length = length;
        this.converter = converter;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    @Override
    public EncoderDecoder<T, byte[]> getBodyConverter() {
        return converter;
    }
}
