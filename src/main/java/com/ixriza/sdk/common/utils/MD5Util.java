/*
 * A pass-through: the hash is computed by EncryptUtil.md5 and returned unchanged.
 */
package com.ixriza.sdk.common.utils;

import com.ixriza.sdk.base.utils.EncryptUtil;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the text, as the web pages and the server sign it.
     */
    public static String ONEMD5(String text) {
        return EncryptUtil.md5(text);
    }
}
