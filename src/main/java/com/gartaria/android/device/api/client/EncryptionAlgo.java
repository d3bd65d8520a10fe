package com.gartaria.android.device.api.client;

/**
 * Symmetric cipher of the encrypted frames.
 */
public interface EncryptionAlgo {
    byte[] encode(byte[] data) throws Exception;

    byte[] decode(byte[] data) throws Exception;

    void setKey(byte[] key);

    byte[] getKey();
}
