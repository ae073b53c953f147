/*
 * Drives the email account screens. Each request method checks its input with CheckUtil, then
 * passes the work to the EmailApiManager singleton with an anonymous callback. That callback turns
 * progress and outcome into values on NoStickyLiveData fields, either as the numeric codes listed
 * beside the fields or as result objects carrying flags. loginResultLiveData,
 * resetPasswordLiveData and saveAutofillDialogToggleLiveData are inherited from BaseUCViewModel.
 * loadingStateLiveData is shared by identity check, bind, register and account check, so one
 * observer sees states from all four. In methods that validate, a failed check means no request
 * and no LiveData change.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.EmailModifyPasswordResult
import com.ixriza.sdk.user.base.model.EmailSendVerifyResult
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData

/**
 * The class and all flow methods are open, so a subclass can replace a single flow. Every field is
 * lazy, so each LiveData and manager is created on first access.
 */
open class EmailAccountViewModel : BaseUCViewModel() {

    /**
     * Set only by checkIdentifyId on success, with the four server flags copied one-to-one into
     * the result.
     */
    val identifyIdBindCheckLiveData by lazy { NoStickyLiveData<IdentifyIdBindCheckResult>() }
    /**
     * Posted true after a successful bind; nothing in this class posts false.
     */
    val bindLiveData by lazy { NoStickyLiveData<Boolean>() }

    val toggleLiveData by lazy { NoStickyLiveData<Boolean>() }

    /**
     * Carries statuses 1 to 4 from verifyEmail; a message is attached only for server errors.
     */
    val verifyEmailLiveData by lazy { NoStickyLiveData<EmailSendVerifyResult>() }
    val loginLiveData by lazy { NoStickyLiveData<Boolean>() }

    // 1: start, 2: success, 3: complete, 4: failed, 5 and 6: specific server error codes
    val verifyCodeStatusLiveData by lazy { NoStickyLiveData<Int>() }

    // 1: start, 2: success, 3: complete
    val loadingStateLiveData by lazy { NoStickyLiveData<Int>() }
    /**
     * Each value sets a single flag: isLoading on start, isSuccess on success, isComplete on
     * completion.
     */
    val modifyPasswordLiveData by lazy { NoStickyLiveData<EmailModifyPasswordResult>() }
    /**
     * Receives the result object from passportAccountCheck unchanged.
     */
    val accountCheckLiveData by lazy { NoStickyLiveData<PassportAccountCheckResult>() }

    /**
     * Every request goes through ?. on this instance, so if getInstance returns null, each request
     * method silently does nothing and getAutoLoginSession returns null.
     */
    private val emailApiManager by lazy { EmailApiManager.getInstance() }
    private val securityPwdManager by lazy { SecurityPwdManager.getInstance() }
    private val userEventReportManager by lazy { UserEventReportManager.getInstance() }

    /**
     * 校验email和登录态
     */
    open fun checkIdentifyId(activity: Activity, identifyId: String?, identifyIdType: String) {
        // An address that fails the check stops here, so loadingStateLiveData never receives 1.
        if (CheckUtil.checkEmail(activity, identifyId)) {
            emailApiManager?.checkIdentifyId(activity, identifyId, object : CheckIdentifyIdCallback {
                override fun onStart() {
                    loadingStateLiveData.value = 1
                }

                override fun onComplete() {
                    loadingStateLiveData.value = 3
                }

                override fun onSuccess(passportCreated: Boolean, hasProjectExisted: Boolean, validFlag: Boolean, bindFlag: Boolean) {
                    identifyIdBindCheckLiveData.value = IdentifyIdBindCheckResult(passportCreated, hasProjectExisted, validFlag, bindFlag)
                    // Success and failure are both reported with the caller's identifyIdType.
                    // Failure passes the throwable and emits no LiveData value.
                    userEventReportManager.reportPVResult(StringFog.decrypt(""), identifyIdType, StringFog.decrypt(""), null)
                }

                override fun onFailed(throwable: Throwable?) {
                    userEventReportManager.reportPVResult(StringFog.decrypt(""), identifyIdType, throwable)
                }
            })
        }
    }

    /**
     * simplePasswordCheck只校验密码长度，否则按完整规则校验密码
     */
    open fun bindEmailWithPasswordCheck(
        activity: Activity,
        identifyId: String?,
        password: String,
        verifyCode: String?,
        simplePasswordCheck: Boolean,
        fromType: String
    ) {
        // Both branches call bindEmail the same way; only the password rule differs, length only
        // versus the full checkPasswordNew rule.
        if (simplePasswordCheck) {
            val isPasswordValid = CheckUtil.checkPasswordLength(activity, password)
            if (isPasswordValid) {
                bindEmail(activity, identifyId, password, verifyCode, fromType)
            }
        } else {
            val isPasswordValid = CheckUtil.checkPasswordNew(activity, password)
            if (isPasswordValid) {
                bindEmail(activity, identifyId, password, verifyCode, fromType)
            }
        }
    }

    /**
     * Calling this directly skips every password rule, but the email is still checked before
     * bindWithEmail.
     */
    open fun bindEmail(activity: Activity, identifyId: String?, password: String, verifyCode: String?, fromType: String) {
        if (CheckUtil.checkEmail(activity, identifyId)) {
            emailApiManager?.bindWithEmail(activity, identifyId, password, verifyCode, fromType, object : UserApiActionCallback() {
                override fun onSuccess() {
                    // Uses postValue, not direct assignment, so observers receive it on a later
                    // main-thread dispatch rather than inside this callback.
                    bindLiveData.postValue(true)
                    // Refreshes the security password status once the bind has succeeded.
                    securityPwdManager.fetchSecurityPwdStatusFromServer()
                }

                override fun onStart() {
                    super.onStart()
                    loadingStateLiveData.value = 1
                }

                override fun onComplete() {
                    loadingStateLiveData.value = 3
                }
            })
        }
    }

    open fun registerWithEmail(
        activity: Activity,
        identifyId: String?,
        password: String?,
        verifyCode: String?,
        fromType: String
    ) {
        // Because of &&, the password is checked only when the email passes, so at most one check
        // runs on a bad address.
        if (CheckUtil.checkEmail(activity, identifyId) && CheckUtil.checkPasswordNew(activity, password)) {
            emailApiManager?.registerWithEmail(activity, identifyId, password, verifyCode, fromType, object : UserApiActionCallback() {
                override fun onSuccess() {
                    loadingStateLiveData.value = 2
                    // Registration sends false to the autofill-save toggle, while password login
                    // sends true.
                    saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
                }

                override fun onStart() {
                    super.onStart()
                    loadingStateLiveData.value = 1
                }

                override fun onComplete() {
                    loadingStateLiveData.value = 3
                }
            })
        }
    }

    /**
     * 发送邮件验证码，不校验邮箱格式
     */
    open fun sendEmailCode(activity: Activity, identifyId: String?) {
        // No email format check here, unlike sendVerifyCodeWithStatus. Only statuses 2 and 5 are
        // emitted, never start, complete or failure.
        emailApiManager?.sendVerifyCodeToEmailV5(activity, identifyId, StringFog.decrypt(""), object :
            UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                verifyCodeStatusLiveData.postValue(2)
            }

            override fun onServerError(errorCode: String?, errorMsg: String?): Boolean {
                // A matching error code becomes status 5 and returns true; any other code goes to
                // the base handler.
                if (TextUtils.equals(StringFog.decrypt(""), errorCode)) {
                    verifyCodeStatusLiveData.postValue(5)
                    return true
                }
                return super.onServerError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Same request and same status mapping as sendEmailCode, so an observer cannot tell a send
     * from a resend.
     */
    open fun resendEmailCode(activity: Activity, identifyId: String?) {
        emailApiManager?.sendVerifyCodeToEmailV5(activity, identifyId, StringFog.decrypt(""), object :
            UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                verifyCodeStatusLiveData.postValue(2)
            }

            override fun onServerError(errorCode: String?, errorMsg: String?): Boolean {
                if (TextUtils.equals(StringFog.decrypt(""), errorCode)) {
                    verifyCodeStatusLiveData.postValue(5)
                    return true
                }
                return super.onServerError(errorCode, errorMsg)
            }
        })
    }

    /**
     * 发送邮箱验证码，并通知整个发送过程的状态
     */
    open fun sendVerifyCodeWithStatus(activity: Activity, identifyId: String?) {
        // Unlike the two methods above, all states are assigned directly to
        // verifyCodeStatusLiveData: 1 on start, 2 on success, 3 on completion and 4 on failure.
        if (CheckUtil.checkEmail(activity, identifyId)) {
            emailApiManager?.sendVerifyCodeToEmailV5(activity, identifyId, StringFog.decrypt(""), object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    verifyCodeStatusLiveData.value = 2
                }

                override fun onComplete() {
                    super.onComplete()
                    verifyCodeStatusLiveData.value = 3
                }

                override fun onStart() {
                    super.onStart()
                    verifyCodeStatusLiveData.value = 1
                }

                override fun onFailed() {
                    super.onFailed()
                    verifyCodeStatusLiveData.value = 4
                }

                // The codes are compared in order and the first match wins: the first gives 6, the
                // second gives 5. Either match returns true so the base handler is skipped.
                override fun onServerError(errorCode: String?, errorMsg: String?): Boolean {
                    if (TextUtils.equals(StringFog.decrypt(""), errorCode)) {
                        verifyCodeStatusLiveData.value = 6
                        return true
                    }
                    if (TextUtils.equals(StringFog.decrypt(""), errorCode)) {
                        verifyCodeStatusLiveData.value = 5
                        return true
                    }
                    return super.onServerError(errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * Only an address that passes checkEmail is sent.
     */
    open fun verifyEmail(activity: Activity, email: String?) {
        if (CheckUtil.checkEmail(activity, email)) {
            emailApiManager?.verifyEmail(activity, email, object : UserApiActionCallback() {
                override fun onSuccess() {
                    verifyEmailLiveData.value = EmailSendVerifyResult(2)
                }

                override fun onStart() {
                    super.onStart()
                    verifyEmailLiveData.value = EmailSendVerifyResult(1)
                }

                override fun onComplete() {
                    verifyEmailLiveData.value = EmailSendVerifyResult(3)
                }

                override fun onFailed() {
                    verifyEmailLiveData.value = EmailSendVerifyResult(4)
                }

                override fun onServerError(errorCode: String?, errorMsg: String?): Boolean {
                    // Message and code are joined with a comma: errorMsg "expired" with errorCode
                    // "1002" gives "expired,1002", and a null part appears as "null". Returning
                    // true skips the base handler.
                    verifyEmailLiveData.value = EmailSendVerifyResult(4, "$errorMsg,$errorCode")
                    return true
                }
            })
        }
    }

    open fun modifyPassword(activity: Activity?, oldPassword: String?, newPassword: String?, confirmPassword: String?) {
        // All three fields go to checkModifyPassword, but only the old and new passwords go to the
        // server, so the confirmation is used only in the local check.
        if (CheckUtil.checkModifyPassword(activity, oldPassword, newPassword, confirmPassword)) {
            emailApiManager?.modifyPassword(activity, oldPassword, newPassword, object : UserApiActionCallback() {

                override fun onSuccess() {
                    super.onSuccess()
                    modifyPasswordLiveData.value = EmailModifyPasswordResult(isSuccess = true)
                }

                override fun onComplete() {
                    super.onComplete()
                    modifyPasswordLiveData.value = EmailModifyPasswordResult(isComplete = true)
                }

                override fun onStart() {
                    super.onStart()
                    modifyPasswordLiveData.value = EmailModifyPasswordResult(isLoading = true)
                }
            })
        }
    }

    /**
     * The email address is not format-checked before this request.
     */
    open fun resetEmailPassword(activity: Activity?, email: String?, password: String?, verifyCode: String?) {
        //忘记密码的验证码阶段:VerifyCode与confirmCode一致

        if (CheckUtil.checkVerifyCodeNew(activity, verifyCode, verifyCode, password)) {
            emailApiManager?.resetEmailPassword(activity, email, password, verifyCode, object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    // Only the success result carries the email; the loading and completion
                    // results leave identifyId unset.
                    resetPasswordLiveData.value = PassportResetPasswordResult(
                        isSuccess = true,
                        identifyId = email
                    )
                }

                override fun onComplete() {
                    super.onComplete()
                    resetPasswordLiveData.value = PassportResetPasswordResult(isComplete = true)
                }

                override fun onStart() {
                    super.onStart()
                    resetPasswordLiveData.value = PassportResetPasswordResult(isLoading = true)
                }
            })
        }
    }

    /**
     * Statuses go to the inherited loginResultLiveData as 1, 2 and 3. This method emits no failure
     * code, unlike loginWithSessionId's 4.
     */
    open fun loginWithEmail(activity: Activity, email: String?, password: String?, verifyCode: String) {
        if (CheckUtil.checkEmail(activity, email) && CheckUtil.checkPasswordForLogin(activity, password)) {
            emailApiManager?.loginWithEmail(activity, email, password, verifyCode, object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    loginResultLiveData.value = 2
                    // Password login sets the autofill toggle to true, while session login and
                    // registration set false.
                    saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(true)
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
    }

    /**
     * 按账号类型（邮箱或其他）校验SessionID并登录
     */
    open fun loginWithSessionId(
        activity: Activity?,
        identifyId: String?,
        password: String?,
        verifyCode: String?,
        isRememberPwd: Boolean,
        isAutoLogin: Boolean,
        sessionID: String
    ) {
        // Picks the identifier type sent to verifySessionId: an identifier accepted by
        // StringUtil.isEmailValid gets the first type, and any other identifier gets the second.
        val identifyType = if (StringUtil.isEmailValid(identifyId)) {
            StringFog.decrypt("")
        } else {
            StringFog.decrypt("")
        }
        // No local input check runs before this request, whatever the identifier type.
        emailApiManager?.verifySessionId(activity, identifyType, identifyId, password, verifyCode, isRememberPwd, isAutoLogin, sessionID, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                loginResultLiveData.value = 2
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
            }

            override fun onComplete() {
                super.onComplete()
                loginResultLiveData.value = 3
            }

            override fun onStart() {
                super.onStart()
                loginResultLiveData.value = 1
            }

            // Sets 4, the only failure code any method here writes to loginResultLiveData.
            override fun onFailed() {
                super.onFailed()
                loginResultLiveData.value = 4
            }
        })
    }

    open fun checkPassportAccount(activity: Activity, identifyId: String?, needShowProgress: Boolean = false) {
        if (CheckUtil.checkEmail(activity, identifyId)) {
            // A new helper is made per call, so each check shows and dismisses its own dialog;
            // with the default false, no dialog is used.
            val progressDialogHelper = if (needShowProgress) SimpleProgressDialogHelper() else null
            emailApiManager?.passportAccountCheck(activity, identifyId, object : PassportAccountCheckCallback {
                override fun onStart() {
                    // The dialog is shown on start and dismissed in onComplete.
                    progressDialogHelper?.show(activity)
                    loadingStateLiveData.value = 1
                }

                override fun onComplete() {
                    progressDialogHelper?.dismiss()
                    loadingStateLiveData.value = 3
                }

                override fun onSuccess(checkResult: PassportAccountCheckResult) {
                    accountCheckLiveData.value = checkResult
                }
            })
        }
    }

    /**
     * Passes through to the manager; does nothing when the manager is null.
     */
    open fun removeAutoLoginSession(identifyId: String?) {
        emailApiManager?.removeAutoLoginSession(identifyId)
    }

    /**
     * Returns whatever session string the manager holds for this identifier, or null when the
     * manager is null.
     */
    open fun getAutoLoginSession(identifyId: String?): String? {
        return emailApiManager?.getAutoLoginSession(identifyId)
    }

    /**
     * Exposes the same email rule used by the flows above, so callers can check input before
     * starting a request.
     */
    fun checkEmail(activity: Activity?, email: String?): Boolean {
        return CheckUtil.checkEmail(activity, email)
    }
}
