/*
 * Builds and keeps one shared DecoderMap that ties path strings to converter objects. instance()
 * creates the map lazily through create() on its first call and then keeps returning that same
 * object. create() also writes the shared field itself, so calling it directly replaces the map
 * that earlier callers got. The converter fields are static single objects, so each one is
 * registered under several paths rather than copied.
 */
package com.gartaria.android.device.device.impl;

import com.gartaria.android.communication.client.impl.converter.body.ByteArrayToVersionString;
import com.gartaria.android.communication.client.impl.converter.body.GartaRiaVersionConverter;
import com.gartaria.android.communication.client.impl.converter.body.EnumListConverter;
import com.gartaria.android.communication.client.impl.converter.body.SignedIntegerConverter;
import com.gartaria.android.communication.client.impl.converter.body.StringConverter;
import com.gartaria.android.communication.client.impl.converter.body.UniqMaskConverter;
import com.gartaria.android.communication.client.impl.converter.body.UnsignedIntegerConverter;
import com.gartaria.android.device.device.api.service.builder.DecoderMap;
import com.gartaria.android.device.device.impl.model.TargetProtocol;

public class DecoderMapFactory {
    public static EnumListConverter<TargetProtocol> targetAvailableProtocols;
    public static UniqMaskConverter<TargetProtocol> targetProtocol;
    public static StringConverter stringDecoder = new StringConverter();
    public static SignedIntegerConverter signedIntegerDecoder = new SignedIntegerConverter();
    /**
     * Starts as null, so the first instance() call builds the map through create().
     */
    static DecoderMap instance;
    public static UnsignedIntegerConverter unsignedIntegerDecoder = new UnsignedIntegerConverter();
    public static GartaRiaVersionConverter gartariaVersion = new GartaRiaVersionConverter();
    public static ByteArrayToVersionString byteArrayToVersionString = new ByteArrayToVersionString();

    /**
     * The first call builds the map; every later call returns that same object until create() runs
     * again and replaces it.
     */
    public static DecoderMap instance() {
        if (instance == null) {
            instance = DecoderMapFactory.create();
        }
        return instance;
    }

    // Replaces the shared instance with a new map of resource paths to their decoders
    public static DecoderMap create() {
        // The field is assigned before any paths are mapped, so instance() returns this new map
        // while it is still being filled.
        instance = new DecoderMap();

        instance.map("/3//0", stringDecoder);

        // These paths get the same StringConverter object as /3//0, not separate copies.
        instance.map("/3//1", stringDecoder);
        instance.map("/3//2", stringDecoder);
        instance.map("/3//3", stringDecoder);

        // One SignedIntegerConverter object serves paths under three different leading segments:
        // /3, /1027 and /5.
        instance.map("/3//6", signedIntegerDecoder);
        instance.map("/3//10", signedIntegerDecoder);
        instance.map("/3//11", signedIntegerDecoder);
        instance.map("/1027//6", signedIntegerDecoder);

        instance.map("/5//5", signedIntegerDecoder);
        return instance;
    }

}
