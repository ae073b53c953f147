/*
 * Carries one sync outcome: a flag string plus success and account-deleted booleans, both false
 * unless set.
 */
package com.ixriza.sdk.user.base.model

data class SyncUserInfoResult(
    val flag: String,
    val isSuccess: Boolean = false,
    val isAccountDelete: Boolean = false
)
