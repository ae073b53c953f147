/*
 * Drives mobile-number and email account flows for screens: binding, registering, logging in,
 * sending and checking verification codes, resetting passwords and checking whether an account
 * exists. Most public methods first run a CheckUtil validation and return silently if it fails.
 * They then pass the account string through encryptAccount and hand it to the lazily obtained
 * MobileApiManager with an anonymous callback. Those callbacks turn API progress into integer
 * codes or result objects on LiveData fields the screen observes: 1 on start, 2 on success, 3 on
 * completion, 4 on failure, and 5 or 7 for particular server return codes.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback
import com.ixriza.sdk.user.base.MobileApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import com.ixriza.sdk.user.base.util.encrypt
import com.ixriza.sdk.user.base.util.getStringById

open class MobileAccountViewModel : BaseUCViewModel() {

    /**
     * 状态liveData
     */
    val statusLiveData by lazy { NoStickyLiveData<Int>() }
    /**
     * Filled only by checkIdentifyId's success callback, which wraps the four server flags in an
     * IdentifyIdBindCheckResult.
     */
    val identifyIdLiveData by lazy { NoStickyLiveData<IdentifyIdBindCheckResult>() }
    /**
     * Receives 2 when a code is sent and 5 or 7 for matched server codes; 1 and 4 come only from
     * sendVerifyCodeChecked.
     */
    val verifyCodeLiveData by lazy { NoStickyLiveData<Int>() }
    val areaCodeLiveData by lazy { NoStickyLiveData<CountryMobileAreaCodeInfo>() }
    /**
     * Written by the three code-checking methods with 1, 2 and 3; only verifyMobileCode also
     * writes 4 on failure.
     */
    val checkCodeLiveData by lazy { NoStickyLiveData<Int>() }
    /**
     * Carries the server's PassportAccountCheckResult from checkAccount; that method's progress
     * and failure go to statusLiveData instead.
     */
    val accountCheckLiveData by lazy { NoStickyLiveData<PassportAccountCheckResult>() }
    /**
     * Set to true after an email bind succeeds; it is the only field here written with postValue
     * rather than value.
     */
    val bindEmailLiveData by lazy { NoStickyLiveData<Boolean>() }

    /**
     * Nullable, and every use goes through ?., so a null instance turns each request method into a
     * no-op that emits nothing on any LiveData.
     */
    private val apiManager: MobileApiManager? by lazy {
        MobileApiManager.getInstance()
    }
    /**
     * Used only after a successful mobile bind, to refresh the security-password status from the
     * server.
     */
    private val securityPwdManager: SecurityPwdManager by lazy {
        SecurityPwdManager.getInstance()
    }
    private val eventReportManager: UserEventReportManager by lazy {
        UserEventReportManager.getInstance()
    }

    /**
     * Checks whether the number is already tied to a passport or project; the request is skipped
     * entirely when CheckUtil rejects the number.
     */
    open fun checkIdentifyId(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, regex: String?, pageName: String) {
        if (CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) {
            apiManager?.checkIdentifyId(activity, areaCode, encryptAccount(mobile), regionCode, object : CheckIdentifyIdCallback() {
                override fun onSuccess(passportcreated: Boolean, projectExisted: Boolean, validflag: Boolean, bindflag: Boolean) {
                    identifyIdLiveData.value = IdentifyIdBindCheckResult(passportcreated, projectExisted, validflag, bindflag)
                    // Success and failure are both reported against pageName; the failure report
                    // also carries the throwable.
                    eventReportManager.reportPVResult(StringFog.decrypt(""), pageName, StringFog.decrypt(""), null)
                }

                override fun onFailed(throwable: Throwable?) {
                    statusLiveData.value = 4
                    eventReportManager.reportPVResult(StringFog.decrypt(""), pageName, throwable)
                }

                override fun onStart() {
                    statusLiveData.value = 1
                }

                override fun onComplete() {
                    statusLiveData.value = 3
                }

            })
        }
    }

    /**
     * The password is validated only when checkPassword is true; otherwise it is forwarded as
     * given. With no onFailed override, a failed bind never sets 4 here.
     */
    open fun bindMobile(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, password: String, verifyCode: String?, checkPassword: Boolean, pageName: String) {
        if (checkPassword && !CheckUtil.checkPasswordNew(activity, password)) return
        apiManager?.bindWithMobile(activity, areaCode, encryptAccount(mobile), regionCode, password, verifyCode, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                statusLiveData.value = 2
                // Runs after status 2 is published, so observers see success before the refreshed
                // security-password state arrives.
                securityPwdManager.fetchSecurityPwdStatusFromServer()
            }

            override fun onComplete() {
                statusLiveData.value = 3
            }

            override fun onStart() {
                statusLiveData.value = 1
            }
        })
    }

    // Binds without a password and shows a success toast
    open fun bindEmail(activity: Activity, areaCode: String?, email: String?, regionCode: String?, verifyCode: String?, pageName: String) {
        // The email goes through encryptAccount and the same bindWithMobile call as a mobile
        // number, but success is signalled on bindEmailLiveData instead of statusLiveData 2.
        apiManager?.bindWithMobile(activity, areaCode, encryptAccount(email), regionCode, "", verifyCode, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                // The toast text comes from a string resource with the unencrypted email
                // substituted by StringUtil.documentReplace.
                ToastUtil.showToastShort(activity, StringUtil.documentReplace(getStringById(activity, R.string.sdk_uc_bind_email_suc), email))
                bindEmailLiveData.postValue(true)
            }

            override fun onComplete() {
                statusLiveData.value = 3
            }

            override fun onStart() {
                statusLiveData.value = 1
            }
        })
    }

    /**
     * Only the password is validated here; the mobile number itself gets no CheckUtil check before
     * it is encrypted and sent.
     */
    open fun registerMobile(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, password: String?, verifyCode: String?, pageName: String) {
        if (!CheckUtil.checkPasswordNew(activity, password)) return
        apiManager?.registerWithMobile(activity, areaCode, encryptAccount(mobile), regionCode, password, verifyCode, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                statusLiveData.value = 2
                // After registration the autofill-save prompt toggle is always set to false.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
            }

            override fun onComplete() {
                statusLiveData.value = 3
            }

            override fun onStart() {
                statusLiveData.value = 1
            }
        })
    }

    /**
     * Progress goes to loginResultLiveData with codes 1, 2 and 3 rather than to statusLiveData.
     */
    open fun loginMobile(activity: Activity, encryptMobile: Boolean, areaCode: String?, mobile: String?,
                    regionCode: String?, password: String) {
        // The check receives the encryptMobile flag too, so validation can differ between a raw
        // number and one passed through unchanged.
        if (!CheckUtil.checkLoginForMobile(activity, mobile, regionCode, encryptMobile)) return
        // With encryptMobile false the mobile string is sent exactly as given; with true it is
        // encrypted first.
        val encryptMobileStr = if (encryptMobile) encryptAccount(mobile) else mobile
        apiManager?.loginWithMobile(activity, areaCode, encryptMobileStr, regionCode, password, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                loginResultLiveData.value = 2
                // The toggle takes the encryptMobile flag itself, so it is true only when the
                // number was encrypted here.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(encryptMobile)
            }

            override fun onStart() {
                super.onStart()
                loginResultLiveData.value = 1
            }

            override fun onComplete() {
                loginResultLiveData.value = 3
            }
        })
    }

    /**
     * Only success (2) and one matched server code (5) are published; with no onStart or onFailed
     * override, neither 1 nor 4 is emitted.
     */
    open fun sendVerifyCode(activity: Activity, mobile: String?, areaCode: String?, regionCode: String?, type: String?,
                       regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        apiManager?.sendVerifyCodeToMobileV5(activity, encryptAccount(mobile), areaCode, regionCode, type, StringFog.decrypt(""),
                object : UserApiActionCallback() {
                    override fun onSuccess() {
                        super.onSuccess()
                        verifyCodeLiveData.value = 2
                    }

                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        // Returning true marks the matched code as handled; any other code falls
                        // through to the base handler.
                        if (TextUtils.equals(StringFog.decrypt(""), rtnCode)) {
                            verifyCodeLiveData.value = 5
                            return true
                        }
                        return super.onServerError(rtnCode, rtnMessage)
                    }
                })
    }

    /**
     * Same body as sendVerifyCode, but a separate open method, so a subclass can override a resend
     * without touching the first send.
     */
    open fun resendVerifyCode(activity: Activity, mobile: String?, areaCode: String?, regionCode: String?, type: String?,
                         regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        apiManager?.sendVerifyCodeToMobileV5(activity, encryptAccount(mobile), areaCode, regionCode, type, StringFog.decrypt(""),
                object : UserApiActionCallback() {
                    override fun onSuccess() {
                        super.onSuccess()
                        verifyCodeLiveData.value = 2
                    }

                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        if (TextUtils.equals(StringFog.decrypt(""), rtnCode)) {
                            verifyCodeLiveData.value = 5
                            return true
                        }
                        return super.onServerError(rtnCode, rtnMessage)
                    }
                })
    }

    open fun sendVerifyCodeChecked(activity: Activity, encryptMobile: Boolean, mobile: String?, areaCode: String?,
                              regionCode: String?, type: String?, regex: String?) {
        // The number is validated only when it will be encrypted; an already-prepared string is
        // sent unchecked.
        if (encryptMobile && !CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        val encryptMobileStr = if (encryptMobile) encryptAccount(mobile) else mobile
        apiManager?.sendVerifyCodeToMobileV5(activity, encryptMobileStr, areaCode, regionCode, type, StringFog.decrypt(""),
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        verifyCodeLiveData.value = 1
                    }

                    override fun onSuccess() {
                        super.onSuccess()
                        verifyCodeLiveData.value = 2
                    }

                    // Return codes are compared in order: the first match sets 7, the next sets 5,
                    // and anything else goes to the base handler.
                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        if (TextUtils.equals(StringFog.decrypt(""), rtnCode)) {
                            verifyCodeLiveData.value = 7
                            return true
                        }
                        if (TextUtils.equals(StringFog.decrypt(""), rtnCode)) {
                            verifyCodeLiveData.value = 5
                            return true
                        }
                        return super.onServerError(rtnCode, rtnMessage)
                    }

                    override fun onFailed() {
                        super.onFailed()
                        verifyCodeLiveData.value = 4
                    }
                })
    }

    /**
     * Region code and regex come from countryInfo; a null countryInfo passes null for both into
     * validation and the request.
     */
    open fun resetMobilePassword(activity: Activity?, encryptMobile: Boolean, mobile: String?, accountMobile: String?,
                            areaCode: String?, verifyCode: String?, countryInfo: CountryMobileAreaCodeInfo?,
                            password: String?, confirmPassword: String?) {
        val regionCode = countryInfo?.regionCode
        val regex = countryInfo?.regex
        val encryptMobileStr: String?
        if (encryptMobile) {
            // Encryption runs before validation, so encryptAccount is called even when the number
            // is then rejected.
            encryptMobileStr = encryptAccount(mobile)
            if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        } else {
            // Without encryption the separate accountMobile is sent instead of mobile, and no
            // mobile check runs.
            encryptMobileStr = accountMobile
        }
        // Password, confirmation and code are validated together; any failure stops before the
        // request.
        if (!CheckUtil.checkVerifyCodeNew(activity, password, confirmPassword, verifyCode)) return
        apiManager?.resetMobilePassword(activity, encryptMobileStr, areaCode, verifyCode, password, regionCode,
                object : UserApiActionCallback() {
                    override fun onSuccess() {
                        super.onSuccess()
                        // The result pairs the plain mobile as account with the string actually
                        // sent, so the screen can reuse both along with the country info.
                        resetPasswordLiveData.value = PassportResetPasswordResult(
                                isUsePassword = true,
                                account = mobile,
                                encryptMobile = encryptMobileStr,
                                countryInfo = countryInfo)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Completion emits a separate result holding only isResetFinished, so
                        // observers should not expect the success fields on this emission.
                        resetPasswordLiveData.value = PassportResetPasswordResult(isResetFinished = true)
                    }

                    override fun onStart() {
                        super.onStart()
                        resetPasswordLiveData.value = PassportResetPasswordResult(isDoing = true)
                    }
                })
    }

    /**
     * Differs from checkMobileCode only by also mapping onFailed to 4 on checkCodeLiveData.
     */
    open fun verifyMobileCode(activity: Activity?, mobile: String?, areaCode: String?, regionCode: String?, verifyCode: String?, regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) return
        apiManager?.checkVerifyCode(activity, encryptAccount(mobile), areaCode, verifyCode, regionCode, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onSuccess() {
                checkCodeLiveData.value = 2
            }

            override fun onComplete() {
                checkCodeLiveData.value = 3
            }

            override fun onStart() {
                checkCodeLiveData.value = 1
            }

            override fun onFailed() {
                checkCodeLiveData.value = 4
            }
        });
    }

    /**
     * With no onFailed override, a rejected code leaves observers with only the 1 and 3 emissions
     * and no failure code.
     */
    open fun checkMobileCode(activity: Activity?, mobile: String?, areaCode: String?, regionCode: String?, verifyCode: String?, regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) return
        apiManager?.checkVerifyCode(activity, encryptAccount(mobile), areaCode, verifyCode, regionCode, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onSuccess() {
                checkCodeLiveData.value = 2
            }

            override fun onComplete() {
                checkCodeLiveData.value = 3
            }

            override fun onStart() {
                checkCodeLiveData.value = 1
            }
        });
    }

    /**
     * The number is validated only when encryptMobile is true, but the code is validated in both
     * cases.
     */
    open fun checkMobileCodeChecked(activity: Activity?, encryptMobile: Boolean, mobile: String?, areaCode: String?,
                               regionCode: String?, verifyCode: String?, regex: String?) {
        if (encryptMobile && !CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        val encryptMobileStr = if (encryptMobile) encryptAccount(mobile) else mobile
        // This runs after encryptAccount, so encryption happens even when the code then fails
        // validation.
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) return
        apiManager?.checkVerifyCode(activity, encryptMobileStr, areaCode, verifyCode, regionCode, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onSuccess() {
                checkCodeLiveData.value = 2
            }

            override fun onComplete() {
                checkCodeLiveData.value = 3
            }

            override fun onStart() {
                checkCodeLiveData.value = 1
            }
        });
    }

    /**
     * The full check result is published on success; failure, start and completion go to
     * statusLiveData as 4, 1 and 3.
     */
    open fun checkAccount(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) return
        apiManager?.passportAccountCheck(activity, areaCode, encryptAccount(mobile), regionCode, object : PassportAccountCheckCallback() {
            override fun onSuccess(checkResult: PassportAccountCheckResult) {
                accountCheckLiveData.value = checkResult
            }

            override fun onFailed(throwable: Throwable?) {
                statusLiveData.value = 4
            }

            override fun onStart() {
                statusLiveData.value = 1
            }

            override fun onComplete() {
                statusLiveData.value = 3
            }

        })
    }

    /**
     * Lets a screen run the same CheckUtil validation the request methods use, without sending
     * anything.
     */
    fun checkMobileValid(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, regex: String?) : Boolean {
        return CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)
    }

    fun checkMobileNumber(activity: Activity, mobile: String?): Boolean {
        return CheckUtil.checkMobileNumber(activity, mobile)
    }

    // Falls back to the plain account when encryption fails
    private fun encryptAccount(account: String?): String? {
        // Any Throwable from encrypt is caught and its stack trace logged through LogUtil, so
        // callers never see an exception and cannot tell which form was returned.
        try {
            return encrypt(account)
        } catch (throwable: Throwable) {
            LogUtil.e(Log.getStackTraceString(throwable))
        }
        return account
    }
}
