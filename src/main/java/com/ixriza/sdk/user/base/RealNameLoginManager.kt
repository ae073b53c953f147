/*
 * Runs a login that ends in real-name identity verification instead of completing directly. login
 * first checks a saved business-error flag and, if it is set, opens third-party login without
 * calling the server. Otherwise it runs the login request. A parsed account, or a failure with a
 * cached account that still has a session id, goes on to doRealNameAuth. Server errors set that
 * flag, turn off auto-login for the cached account and show a dialog chosen by the reason.
 * doRealNameAuth registers a success handler that finishes the remote login, then fetches
 * authentication info in a coroutine on sdkScope.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.EntryProvider
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.launch.base.c60
import com.ixriza.sdk.launch.base.e
import com.ixriza.sdk.service.provider.IdCardProviderService
import com.ixriza.sdk.user.base.http.UserAccountSubscriber
import com.ixriza.sdk.user.base.model.AccountInfo
import kotlinx.coroutines.launch

class RealNameLoginManager {

    fun login(activity: Activity?) {
        // Without an activity no request or dialog can be shown, so the login is reported as
        // failed at once.
        if (activity == null) {
            UserCallbackManager.getInstance().onUserLoginFailed()
            return
        }
        try {
            UserInstanceManager.getInstance().onBeforeLogin()

            // The flag is saved by earlier failed attempts in onFailed and handleServerError, so
            // once it is set, later calls take this branch.
            if (AccountManager.getInstance().v3LoginBusinessError) {
                EntryProvider.openThirdPartyLoginActivity(false)
                return
            }

            // Read before the request, so the fallback in onFailed uses the account as it was
            // stored before this attempt.
            val lastAccount = AccountManager.getInstance().accountFromSp
            IxriZaHttp.execute(UserLoginHelper.getInstance().getLoginObservable(activity), object :
                UserAccountSubscriber(false) {

                override fun onParseAccountSuccess(account: AccountInfo?) {
                    e.a(IdCardProviderService::class.java)?.generateTraceId()
                    account?.shouldSaveEmailOrMobileCache = false // 不需要重留验证过的邮箱或手机号
                    doRealNameAuth(account)
                }

                override fun onFailed(e: Throwable) {
                    // With no usable cached session, the failure is final: the flag is saved, the
                    // failure is shown and the remote failure is reported. Otherwise the cached
                    // account is logged in and still goes through real-name verification.
                    if (lastAccount == null || TextUtils.isEmpty(lastAccount.sessionId)) {
                        AccountManager.getInstance().saveV3LoginBusinessError(true)
                        LoginManager.getInstance().handleRemoteLoginFail(
                            false,
                            activity,
                            R.string.sdk_warning_title,
                            StringFog.decrypt(""),
                            IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed),
                            R.string.sdk_hint_login_failed,
                            true,
                            false
                        )
                        UserInstanceManager.getInstance().onRemoteLoginFailed()
                    } else {
                        AccountManager.getInstance().setLoginedAccount(lastAccount)
                        lastAccount.shouldSaveEmailOrMobileCache = false // 不需要缓存邮箱或手机号
                        doRealNameAuth(lastAccount)
                    }
                }

                override fun handleNetworkUnavailableError(e: Throwable): Boolean {
                    // Returning false tells the subscriber that the network error was not handled
                    // here.
                    return false
                }

                override fun handleServerError(reason: String, errorTips: String): Boolean {
                    // For these two reasons, false is returned before the flag is saved or any
                    // dialog is shown, so they are left unhandled here.
                    if (TextUtils.equals(reason, StringFog.decrypt("")) ||
                        TextUtils.equals(reason, StringFog.decrypt(""))
                    ) {
                        return false
                    }
                    // Saving the reason makes the next login call skip the server through the
                    // check at the start of login.
                    AccountManager.getInstance().saveV3LoginBusinessError(reason)
                    if (lastAccount != null) {
                        // Auto-login is turned off and saved before the session failure is
                        // reported, under both the account name and the user id.
                        lastAccount.canAutoLogin = false
                        AccountManager.getInstance().saveAccountToSp(lastAccount)
                        LoginManager.getInstance()
                            .handleRemoteVerifySessionIdFailed(lastAccount.name)
                        LoginManager.getInstance()
                            .handleRemoteVerifySessionIdFailed(lastAccount.userId)
                    }
                    // These are the defaults; only the reason checked next switches to the
                    // deleted-account message and title and sets showNaught.
                    var tipId: Int = R.string.sdk_hint_login_failed
                    var titleId: Int = R.string.sdk_warning_title
                    var showNaught = false
                    if (TextUtils.equals(reason, StringFog.decrypt(""))) {
                        tipId = R.string.sdk_uc_account_deleted_message
                        titleId = R.string.sdk_uc_warmPrompt_title
                        showNaught = true
                    }
                    // These two reasons show their own dialogs only when the activity is a c60.
                    // Otherwise nothing is shown for them, but true is still returned.
                    if (StringFog.decrypt("") == reason) {
                        if (activity is c60) {
                            IllegalSignHandler().showDialog(activity) {
                                LoginManager.getInstance()
                                    .handleGameReload()
                            }
                        }
                    } else if (StringFog.decrypt("") == reason) {
                        if (activity is c60) {
                            RestrictHandler.showRestrictDialog(activity, errorTips)
                        }
                    } else {
                        LoginManager.getInstance().handleRemoteLoginFail(
                            false,
                            activity,
                            titleId,
                            reason,
                            errorTips,
                            tipId,
                            true,
                            showNaught
                        )
                    }
                    // True marks the server error as handled by this subscriber.
                    return true
                }
            })
        } catch (error: Throwable) {
            IxriZaLogger.logError(StringFog.decrypt(""), error)
            // Any exception thrown while the request is being set up is reported as a login
            // failure.
            UserCallbackManager.getInstance().onUserLoginFailed()
        }
    }

    fun doRealNameAuth(account: AccountInfo?) {
        try {
            val idCardService = e.a(IdCardProviderService::class.java)
            // The handler is set before the coroutine starts, so the success path is in place when
            // the authentication info arrives. A null account is passed on as is.
            idCardService?.setSuccessHandler { LoginManager.getInstance().handleRemoteLoginSuccess(account, true) }
            sdkScope.launch {
                // A null account turns into an empty user id instead of a skipped call.
                idCardService?.getAuthenticationInfo(account?.userId ?: "")
            }
        } catch (e: Exception) {
            IxriZaLogger.logError(StringFog.decrypt(""), e)
            UserCallbackManager.getInstance().onUserLoginFailed()
        }
    }
}
