/*
 * Extension helpers on nullable strings: one returns text unchanged unless the core reports a
 * right-to-left layout, one turns null into an empty string, and one encrypts text with a cipher
 * keyed from the original app key and returns the result as Base64.
 */
package com.ixriza.sdk.user.base.util

import android.util.Base64
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.StringFog
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * 在阿语模式下将文本转换为文本方向为LTR
 */
fun String?.forceLTRInRTLLanguage(): String {
    return if (this.isNullOrEmpty()) ""
    else if (IxriZaCore.isRTL()) "" + this + ""
    else this
}

/**
 * 使用原始AppKey的前16位作为密钥、后16位作为IV加密，结果为Base64
 */
@Throws(Exception::class)
fun String?.encrypt(): String {
    val appKey = IxriZaDaemonUtil.getOriginAppKey()
    // The app key is checked before the input, so even null or empty input throws when no app key
    // is available.
    if (appKey.isNullOrEmpty()) {
        throw Exception(StringFog.decrypt(""))
    }
    return if (this.isNullOrEmpty()) ""
    else {
        // Key and IV are the first and last 16 characters. A 32-character key splits cleanly, a
        // 20-character key gives overlapping slices 0–15 and 4–19, and a key under 16 characters
        // makes substring throw.
        val key = appKey.substring(0, 16)
        val iv = appKey.substring(appKey.length - 16)
        val cipher =
            Cipher.getInstance(StringFog.decrypt(""))
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(
                key.toByteArray(charset(StringFog.decrypt(""))),
                StringFog.decrypt("")
            ),
            IvParameterSpec(iv.toByteArray(charset(StringFog.decrypt(""))))
        )
        String(
            Base64.encode(
                cipher.doFinal(
                    toByteArray(
                        charset(
                            StringFog.decrypt(
                                ""
                            )
                        )
                    )
                ), Base64.NO_WRAP
            ), Charsets.UTF_8
        )
    }
}

/**
 * 转换字符串为空字符串，避免拼接值时出现"null"
 */
fun String?.convertNullToEmpty(): String {
    return if (this.isNullOrEmpty()) ""
    else this
}
