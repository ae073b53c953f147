/*
 * Carries one success flag, false by default; toString wraps it between two StringFog.decrypt
 * pieces.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

data class SecurityPwdSwitchChangedResult(
    val isSuccess: Boolean = false
) {
    override fun toString(): String {
        return StringFog.decrypt("") + isSuccess + StringFog.decrypt("")
    }
}
