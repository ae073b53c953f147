/*
 * Drives the second step of binding an email to the account. The email arrives fixed in the
 * fragment arguments, and flags in those arguments decide whether a password field, a verification
 * code field, or both are shown and checked. setup wires the views, focus order and IME actions,
 * can send a code automatically after one second, and subscribes to the email view model's bind
 * and account-check results. The bind button runs submitBind, which checks the input locally and
 * then calls one of two bind methods; handleBindResult then either offers email verification in a
 * dialog or shows a success toast and posts true to toggleLiveData.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "emailbindview")
class BindEmailStepTwoFragment : BaseEmailFragment() {

    /**
     * Set once in setup from the arguments and left empty if the argument is absent; every code
     * request, bind call and the success toast use this value.
     */
    private var email = ""

    // 忽略下一次邮箱操作的结果回调
    private var ignoreNextResult = false

    override fun layoutId(): Int {
        return R.layout.uc_bind_step_two_view
    }

    override fun setup() {
        super.setup()
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_bind_account_for_email_title)
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        setLastVisibleViewOpenedKeyboard(view?.findViewById(R.id.btnBind))
        arguments?.getString(StringFog.decrypt(""))?.run {
            email = this
        }
        // Defaults differ by flag: the code field stays off unless set, while the password field
        // stays on unless explicitly false. Null arguments fall through the elvis to the same
        // defaults.
        val needVerifyCode: Boolean = arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
        val needEmailPassword: Boolean = arguments?.getBoolean(StringFog.decrypt(""), true) ?: true
        val isOldPwdReset: Boolean = arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
        val fromTwoStepLogin = arguments?.getBoolean(StringFog.decrypt(""), false) ?:false
        view?.findViewById<EmailInputView>(R.id.llEmail)?.setEmail(email)
        // The email is shown read-only and collapsed, because this step only confirms the address
        // chosen earlier.
        view?.findViewById<EmailInputView>(R.id.llEmail)?.setCanEditable(false)
        view?.findViewById<EmailInputView>(R.id.llEmail)?.toggleExpand(false)
        // Starts disabled; the visible input fields are registered with the button through
        // addRelatedEditText further down.
        view?.findViewById<SendButton>(R.id.btnBind)?.setEnabled(false)
        view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setDefaultVisible(true)
        // Picks one of three hints: old-password reset from two-step login, old-password reset
        // from elsewhere, or the plain case when isOldPwdReset is false.
        if (isOldPwdReset) {
            if (fromTwoStepLogin) {
                view?.findViewById<TextView>(R.id.tvBindPwdHint)?.text = getStringById(R.string.sdk_uc_bind_Account_email_hint)
            } else {
                view?.findViewById<TextView>(R.id.tvBindPwdHint)?.text = getStringById(R.string.sdk_uc_bind_Account_Bound_hint)
            }
        } else {
            view?.findViewById<TextView>(R.id.tvBindPwdHint)?.text = getStringById(R.string.sdk_uc_switchaccount_title)
        }
        // The forget-password link exists only in the old-password reset case.
        view?.findViewById<TextView>(R.id.tvForgetPassword)?.visibility = if (isOldPwdReset) View.VISIBLE else View.GONE
        view?.findViewById<SendButton>(R.id.btnBind)?.setOnClickListener {
            closeInput()
            submitBind(needEmailPassword, needVerifyCode, isOldPwdReset)
        }
        view?.findViewById<TextView>(R.id.tvForgetPassword)?.setOnClickListener {
            closeInput()
            // Throttled taps return before anything is reported or sent.
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
                return@setOnClickListener
            }
            getReportViewModel().reportEvent(StringFog.decrypt(""), getPageNameForPV())
            // Raised before the request, so the next onEmailOperationResult call is swallowed
            // instead of starting or stopping the bind button.
            ignoreNextResult = true
            getEmailViewModel().sendEmailCode(requireActivity(), email, true)
        }
        if (!needEmailPassword) {
            view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.visibility = View.GONE
        } else {
            // The password field is tied to the bind button only when it is visible.
            view?.findViewById<SendButton>(R.id.btnBind)?.addRelatedEditText(view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.getEditText())
            view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
                override fun onFocusChange(editText: View, hasFocus: Boolean) {
                    // The rule hint under the password appears only while the field has focus, and
                    // only when a new password is being set. Every focus change still reaches the
                    // shared listener.
                    if (!isOldPwdReset) {
                        view?.findViewById<TextView>(R.id.tvPwdHint)?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    }
                    commonEditTextFocusChangeListener.onFocusChange(editText, hasFocus)
                }
            })
        }
        if (!needVerifyCode) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.visibility = View.GONE
        } else {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.visibility = View.VISIBLE
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            view?.findViewById<SendButton>(R.id.btnBind)?.addRelatedEditText(view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.getEditText())
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setSendVerifyAction {
                closeInput()
                requestBindVerifyCode()
            }
            // 首次打开邮箱验证码输入框时, 自动发验证码
            postDelayed(1000, {
                // Fires one second after setup through runnableTaskHelper and makes the same
                // request as the field's own send action.
                requestBindVerifyCode()
            }, runnableTaskHelper)
        }
        // When both fields exist, Next on the code field moves focus to the password field and
        // Done on the password triggers the bind button. lastEditText always points to the last
        // field in that order.
        if (needEmailPassword && needVerifyCode) {
            view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setImeActionDoneAndRelatedButton(view?.findViewById(R.id.btnBind))
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setImeActionNext()
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setNextFocusEditText(view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.getEditText())
            lastEditText = view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.getEditText()
        } else if (needEmailPassword) {
            view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setImeActionDoneAndRelatedButton(view?.findViewById(R.id.btnBind))
            lastEditText = view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.getEditText()
        } else if (needVerifyCode) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setImeActionDoneAndRelatedButton(view?.findViewById(R.id.btnBind))
            lastEditText = view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.getEditText()
        }
        // Both observers use the fragment as lifecycle owner; bind outcomes go to handleBindResult
        // and account checks go to handleAccountCheck.
        getEmailViewModel().bindLiveData.observe(this, Observer {
            handleBindResult(it)
        })
        getEmailViewModel().accountCheckLiveData.observe(this, Observer {
            handleAccountCheck(it)
        })
        // Throws if the root layout lookup returns null, since the result is forced with !!.
        view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setAutoScrollConfig(view?.findViewById<LinearLayout>(R.id.llRoot)!!, view?.findViewById(R.id.tvPwdHint))
    }

    /**
     * The click is reported before any check, so taps that fail validation are counted too.
     * Missing views yield empty strings, which then go through the same rule checks.
     */
    private fun submitBind(needEmailPassword: Boolean, needVerifyCode: Boolean, isOldPwdReset: Boolean) {
        getReportViewModel().reportEvent(StringFog.decrypt(""), getPageNameForPV())
        val pwd = view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.getPassword() ?: ""
        val code = view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.getVerifyCode() ?: ""
        // The old-password rule or the new-password rule is chosen by isOldPwdReset. The first
        // failing rule marks its field and returns without a request.
        if (needEmailPassword) {
            if (isOldPwdReset) {
                if (!(getEmailViewModel().checkOldPasswordRule(requireActivity(), pwd))) {
                    view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setTextRuleError()
                    return
                }
            } else {
                if (!(getEmailViewModel().checkNewPasswordRule(requireActivity(), pwd))) {
                    view?.findViewById<EmailPasswordView>(R.id.llEmailPwd)?.setTextRuleError()
                    return
                }
            }
        }
        // The code is checked only when its field is shown.
        if (needVerifyCode && !(getEmailViewModel().checkVerifyCodeRule(requireActivity(), code))) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setTextRuleError()
            return
        }
        // 需要邮箱密码时带上密码绑定
        if (needEmailPassword) {
            // Only the password path passes isOldPwdReset. The code-only path sends an empty
            // password.
            getEmailViewModel().bindEmailWithPasswordCheck(requireActivity(), email, pwd, code, isOldPwdReset, getPageNameForPV())
        } else {
            getEmailViewModel().bindEmail(requireActivity(), email, "", code, getPageNameForPV())
        }
    }

    override fun onVerifyCodeSent(result: Int) {
        // Result 2 and result 5 both start the countdown on the code field; any other value leaves
        // it unchanged.
        if (result == 2) {
            // 验证码发送成功, 倒计时
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()
        } else if(result == 5) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()
        }
    }

    override fun onEmailOperationResult(result: Int) {
        // The flag is cleared on the first call whatever the result, so it covers exactly one
        // result.
        if (ignoreNextResult) {
            ignoreNextResult = false
            return
        }
        // Only result 1 calls start on the bind button; every other value calls stop.
        if (result != 1) {
            view?.findViewById<SendButton>(R.id.btnBind)?.stop()
        } else {
            // 成功
            view?.findViewById<SendButton>(R.id.btnBind)?.start()
        }
    }

    private fun requestBindVerifyCode() {
        // Both the automatic send and the field's send action use resendEmailCode, unlike the
        // forget-password link, which calls sendEmailCode.
        getEmailViewModel().resendEmailCode(requireActivity(), email)
    }

    private fun handleBindResult(success: Boolean) {
        // A failed bind changes nothing on this screen.
        if (!success) {
            return
        }
        val accountInfo = getAccountViewModel().getAccountInfo()
        // Null account info skips the dialog and takes the success-toast branch.
        if (accountInfo != null && !accountInfo.hasEmailVerified()) {
            // 未进行邮箱验证, 在成功绑定邮箱后引导验证
            var dialog = UCCommonTipDialog()
            dialog.setTitle(true, R.string.sdk_tips_title)
            dialog.setMessage(R.string.sdk_uc_dialog_bootVerify_message)
            dialog.setPositiveButton(R.string.sdk_uc_btn_verify) {
                // 关闭绑定邮箱弹窗, 跳到邮箱验证页
                hideNavigation(this)
                val parameter = Bundle()
                parameter.putString(StringFog.decrypt(""), accountInfo.name)
                parameter.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                openFragment(StringFog.decrypt(""), parameter)
                getReportViewModel().reportEvent(StringFog.decrypt(""), StringFog.decrypt(""), accountInfo.name)
            }
            // Declining and closing the dialog both end the flow through finishBindAndReport, so
            // the same steps run in both cases.
            dialog.setNegativeButton(R.string.sdk_uc_refused_button) {
                // 关闭绑定邮箱弹窗
                finishBindAndReport(StringFog.decrypt(""), StringFog.decrypt(""))
            }
            dialog.setOnCloseButtonClickListener {
                // 关闭绑定邮箱弹窗
                finishBindAndReport(StringFog.decrypt(""), StringFog.decrypt(""))
            }
            UCCommonTipDialog.presenter.show(requireActivity(), dialog)
        } else {
            // 已进行邮箱验证或未获取到账户信息, 提示绑定成功, 结束绑定邮箱流程
            ToastUtil.showToastShort(
                requireActivity(),
                StringUtil.documentReplace(getStringById(R.string.sdk_uc_bind_email_suc), email)
            )
            // Posting true here ends the flow the same way as finishBindAndReport, but without a
            // report.
            getEmailViewModel().toggleLiveData.postValue(true)
        }
    }

    /**
     * Hides navigation, posts true to toggleLiveData, then reports the event with the current
     * account name, which may be null.
     */
    private fun finishBindAndReport(reportType: String, reportTargetType: String) {
        hideNavigation(this)
        getEmailViewModel().toggleLiveData.postValue(true)
        getReportViewModel().reportEvent(reportType, reportTargetType, getAccountInfo()?.name)
    }

    /**
     * The email is always included in the bundle. A verified result opens the next fragment, while
     * an unverified one opens the reset-password dialog with the unverified-email hint and the
     * account name.
     */
    private fun handleAccountCheck(accountCheckResult: PassportAccountCheckResult) {
        val parameter = Bundle()
        parameter.putString(StringFog.decrypt(""), email)
        if (accountCheckResult.isVerifiedFlag()) {
            parameter.putString(StringFog.decrypt(""), StringFog.decrypt(""))
            openFragment(StringFog.decrypt(""), parameter)
        } else {
            // 显示忘记密码弹窗
            ResetPwdServiceManager.showResetPwdDialog(this, parameter, StringFog.decrypt(""), false, R.string.sdk_uc_unverifyemail_hint, getAccountInfo()?.name)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
