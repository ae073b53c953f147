/*
 * Carries five Boolean flags, all false by default, plus an optional fragmentSource string that
 * stays null unless given.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

data class SecurityVerifyPasswordResult(
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isSuccess: Boolean = false,
    val isDisabled: Boolean = false,
    val verifySuccess: Boolean = false,
    val fragmentSource: String? = null
) {
    /**
     * Interleaves StringFog.decrypt pieces with the six fields in order; a null fragmentSource is
     * appended as the text null.
     */
    override fun toString(): String {
        return StringFog.decrypt("") + isStart +
                StringFog.decrypt("") + isCompleted + StringFog.decrypt("") +
                isSuccess + StringFog.decrypt("") + isDisabled +
                StringFog.decrypt("") + verifySuccess +
                StringFog.decrypt("") + fragmentSource + StringFog.decrypt("")
    }
}
