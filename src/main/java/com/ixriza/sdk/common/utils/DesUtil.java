/*
 * Encodes text with DES in CBC mode, PKCS5 padding and Base64, and decodes it back. Both
 * directions throw on failure, so callers must handle errors.
 */
package com.ixriza.sdk.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5) with the SDK's local key, Base64 text: what the SDK keeps on the device
 * (device id, last account) is stored encoded.
 */
public class DesUtil {

    /**
     * Eight bytes, as DESKeySpec needs for the key and DES in CBC mode needs for the IV; both come
     * from this one array.
     */
    private static final byte[] KEY = "IxriZaSd".getBytes(StandardCharsets.UTF_8);

    public static String encode(String plain) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String encoded) throws Exception {
        // Input not produced by encode with this key fails on Base64 or padding and throws.
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(KEY));
        return cipher;
    }
}
