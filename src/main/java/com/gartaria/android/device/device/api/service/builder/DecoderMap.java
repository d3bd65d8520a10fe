/*
 * Maps method names to body converters.
 */
package com.gartaria.android.device.device.api.service.builder;

import com.gartaria.android.device.api.client.converter.body.BodyConverter;

import java.util.HashMap;

public class DecoderMap extends HashMap<String, BodyConverter> {

    public DecoderMap()
    {

    }

    /**
     * Returns this map, so registrations can be chained.
     */
    public DecoderMap map(String methodName, BodyConverter bodyConverter)
    {
        put(methodName, bodyConverter);
        return this;
    }

    /**
     * Casts the stored raw converter to the caller's type and returns null for an unregistered
     * name.
     */
    public <ResultType> BodyConverter<ResultType> getDecoder(String methodName)
    {
        return this.get(methodName);
    }
}
