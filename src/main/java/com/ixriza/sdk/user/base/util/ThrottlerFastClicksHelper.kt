/*
 * Rejects a repeated click that carries the same tag within one second, using one shared record of
 * the last accepted tag and its time. The FLAG constants serve as tags for the actions, and a tag
 * that differs from the previous one always passes.
 */
package com.ixriza.sdk.user.base.util

import android.os.SystemClock
import com.ixriza.sdk.user.base.StringFog

/**
 * 节流辅助类，控制按钮快速点击
 */
object ThrottlerFastClicksHelper {

    @JvmField
    val FLAG_PRIVACY_POLICY = StringFog.decrypt("")
    @JvmField
    val FLAG_TERMS = StringFog.decrypt("")
    @JvmField
    val FLAG_GET_USER_INFO = StringFog.decrypt("")
    @JvmField
    val FLAG_CLOSE_SECURITY_PWD = StringFog.decrypt("")
    @JvmField
    val FLAG_RESET_PWD = StringFog.decrypt("")
    @JvmField
    val FLAG_LOGIN_THIRD = StringFog.decrypt("")
    @JvmField
    val FLAG_REGISTER_THIRD = StringFog.decrypt("")
    @JvmField
    val FLAG_BIND_THIRD = StringFog.decrypt("")
    @JvmField
    val FLAG_OPEN_WEBVIEW = StringFog.decrypt("")
    @JvmField
    val FLAG_COMMON = StringFog.decrypt("")
    @JvmField
    val FLAG_INHERIT = StringFog.decrypt("")

    /**
     * Updated only on accepted clicks, so the one-second window counts from the last accepted
     * click, not the last attempt.
     */
    private var lastClickTime = 0L
    private const val MIN_CLICK_INTERVAL = 1000// 1秒
    private var previousTag = ""

    /**
     * 判断是否为有效点击
     *
     * @param currentTag 唯一标识符
     * @return true 有效点击，false 触发节流
     */
    fun isEffectiveClick(currentTag: String): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (previousTag == currentTag) {
            val interval = currentTime - lastClickTime
            // Example: A at 0 ms passes, A at 600 ms fails, and A at 1000 ms passes because 1000
            // is not below the limit. A B click in between would replace the record and let the
            // next A pass.
            if (interval < MIN_CLICK_INTERVAL) {
                return false
            }
        }
        previousTag = currentTag
        lastClickTime = currentTime
        return true
    }
}
