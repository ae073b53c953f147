/*
 * Carries three Boolean flags (start, completed and success), each false unless the caller passes
 * a value.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

data class SecuritySetPasswordResult(
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isSuccess: Boolean = false
) {
    /**
     * Interleaves StringFog.decrypt pieces with the three flags in declaration order.
     */
    override fun toString(): String {
        return StringFog.decrypt("") + isStart +
                StringFog.decrypt("") + isCompleted + StringFog.decrypt("") +
                isSuccess + StringFog.decrypt("")
    }
}
