/*
 * Both methods hash with the platform MD5 digest; encryptPwd only passes its argument through to
 * md5.
 */
package com.ixriza.sdk.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes.
     */
    public static String md5(String src) {
        try {
            // Java requires MD5 and UTF-8 to be present, so the catch only turns checked
            // exceptions into an unchecked one. A null src throws from getBytes.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0–255 so it prints as exactly two digits: for example,
                // byte -1 becomes ff and byte 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A password travels to the server only as its MD5.
     */
    public static String encryptPwd(String password) throws NoSuchAlgorithmException {
        return md5(password);
    }
}
