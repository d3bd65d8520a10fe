/*
 * Encrypts and decrypts whole frames with AES in CBC mode through javax.crypto, using the key
 * given to setKey. Each call builds a fresh Cipher from that key, so no cipher state carries over
 * between frames, and setKey has to be called before encode or decode.
 */
package com.gartaria.android.communication.client.impl.converter;

import com.gartaria.android.device.api.client.EncryptionAlgo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC without padding: encrypted frames are already multiples of 16 bytes. The 16-byte key
 * is also the initialization vector.
 */
public class AesCBC128Converter implements EncryptionAlgo {
    private static final String TRANSFORMATION = "AES/CBC/NoPadding";
    private byte[] key;

    @Override
    public byte[] encode(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    @Override
    public byte[] decode(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    /**
     * Throws IllegalStateException until a key is set; with NoPadding, doFinal rejects input whose
     * length is not a multiple of 16 bytes.
     */
    private Cipher cipher(int mode) throws Exception {
        if (key == null) {
            throw new IllegalStateException("AES key has not been set");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }

    @Override
    public void setKey(byte[] key) {
        this.key = key;
    }

    @Override
    public byte[] getKey() {
        return key;
    }
}
