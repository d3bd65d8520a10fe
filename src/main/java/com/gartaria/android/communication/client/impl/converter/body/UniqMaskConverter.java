/*
 * Converts message bodies between values and integer codes using two lookup tables: code-to-value
 * for decoding and value-to-code for encoding. Both tables are held by reference, so map() changes
 * the maps that callers passed in, including the decode map given to create(). Decoding turns the
 * buffer into an int and scans the table, giving null when nothing matches. Encoding looks the
 * value up and emits one byte.
 */
package com.gartaria.android.communication.client.impl.converter.body;

import android.util.Log;

import com.gartaria.android.core.util.Helper;
import com.gartaria.android.device.api.client.converter.body.BodyConverter;

import java.util.Map;
import java.util.stream.Collectors;

public class UniqMaskConverter<ResultType> implements BodyConverter<ResultType> {
    private static final String TAG = "UniqMaskConverter";

    final private Map<Integer, ResultType> decodeMapping;
    final private Map<ResultType, Integer> encodeMapping;

    public UniqMaskConverter(Map<Integer, ResultType> decodeMapping, Map<ResultType, Integer> encodeMapping) {
        this.decodeMapping = decodeMapping;
        this.encodeMapping = encodeMapping;
    }

    public static <ResultType> UniqMaskConverter create(Map<Integer, ResultType> decodeMapping){
        // Builds the encode table by inverting the decode table; Collectors.toMap throws
        // IllegalStateException if two codes share a value.
        Map<ResultType, Integer> encodeMapping = decodeMapping.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
        return new UniqMaskConverter<>(decodeMapping, encodeMapping);
    }

    /**
     * Each table replaces its own earlier entry separately. After map(1, A) then map(2, A),
     * decoding still maps both 1 and 2 to A, while encoding A gives 2.
     */
    public UniqMaskConverter<ResultType> map(Integer key, ResultType value) {
        this.decodeMapping.put(key, value);
        this.encodeMapping.put(value, key);
        return this;
    }

    public static <ResultType> ResultType decodeFromMap(int payloadCode, Map<Integer, ResultType> decodeMapping) {
        // A linear scan that compares unboxed keys and returns the first match.
        for (Map.Entry<Integer, ResultType> entry : decodeMapping.entrySet()) {
            if (payloadCode == entry.getKey()) {
                Log.v(TAG, "Found corresponding code: " + entry.getValue());
                return entry.getValue();
            }
        }
        Log.e(TAG, "No matching code for message: " + payloadCode);
        return null;
    }

    public static <T> T decodeFromMap(byte[] buffer, Map<Integer, T> mapping) {
        // A null buffer gives null without logging.
        if(buffer == null) {
            return null;
        }
        int payloadCode = Helper.OpaqueToInt(buffer);
        return decodeFromMap(payloadCode, mapping);
    }

    @Override
    public ResultType decode(byte[] buffer) {
        return decodeFromMap(buffer, decodeMapping);
    }

    public Map<Integer, ResultType> getDecodeMapping() {
        return decodeMapping;
    }

    @Override
    public byte[] encode(ResultType value) throws Exception {
        return encodeFromMap(value, encodeMapping);
    }

    public static <ResultType> byte[] encodeFromMap(ResultType type, Map<ResultType, Integer> mapping){
        Integer code = mapping.get(type);
        // A value with no mapping fails with InternalError, which lists the known values.
        if (code == null) {
            throw new InternalError("No mapping for type: " + type + " (Available: " + mapping.keySet().toString() + ")");
        }
        // Only the lowest byte of the code is sent
        return new byte[]{Helper.IntToOpaque(code, 4)[3]};
    }

}
