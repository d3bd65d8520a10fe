package com.gartaria.android.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hash and key derivation primitives of the SCRAM login and of the password change.
 */
public class KeoComCrypto {
    private static final String HMAC_SHA256 = "HmacSHA256";

    public static byte[] HmacSHA256(byte[] input, byte[] key) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(key, HMAC_SHA256));
        return mac.doFinal(input);
    }

    /**
     * PBKDF2 (RFC 8018) over HMAC-SHA256. The password is raw bytes, which the JDK's
     * SecretKeyFactory does not take, so the blocks are computed here.
     */
    public static byte[] PBKDF2WithHmacSHA256(byte[] password, byte[] salt, int iterations, int keyLengthBits) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(password, HMAC_SHA256));
        int keyLength = keyLengthBits / 8;
        byte[] result = new byte[keyLength];
        int offset = 0;
        for (int block = 1; offset < keyLength; block++) {
            mac.update(salt);
            byte[] u = mac.doFinal(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            int length = Math.min(t.length, keyLength - offset);
            System.arraycopy(t, 0, result, offset, length);
            offset += length;
        }
        return result;
    }

    /**
     * The 16-byte password hash the Tap stores: SHA-256 of the UTF-8 password, truncated.
     */
    public static byte[] GartaRia_Session_Password_Hash(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, 16);
    }
}
