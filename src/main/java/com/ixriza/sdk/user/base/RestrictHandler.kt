/*
 * Shows a warning dialog for a restricted login, with the server's message and one button that
 * calls exit on the account provider service.
 */
package com.ixriza.sdk.user.base

import com.ixriza.sdk.launch.base.c60
import com.ixriza.sdk.launch.base.e
import com.ixriza.sdk.launch.base.iu1
import com.ixriza.sdk.service.provider.AccountProviderService
import com.ixriza.sdk.user.ui.UCCommonWarnDialog

object RestrictHandler {

    /**
     * Looked up once on first use; if the lookup gives null, the button's exit call is skipped.
     */
    private val ucService: AccountProviderService? by lazy {
        e.a(AccountProviderService::class.java)
    }

    @JvmStatic
    fun showRestrictDialog(activity: c60, message: String) {
        val dialog = UCCommonWarnDialog().apply {
            l(message)
            o(activity.resources.getString(R.string.sdk_uc_restrict_quit)) {
                ucService?.exit()
            }
            m(1)
            setTitle(activity.resources.getString(R.string.sdk_tips_title))
            // Cancel is turned off, so the dialog does not close on its own through cancellation.
            isCancelable = false
        }
        iu1.a(dialog, activity)
    }
}
