/*
 * Drives a reset-password screen where the user enters an email, requests a verification code and
 * sets a new password. setup() wires the email, code and new-password views and the confirm
 * button. It also subscribes to two LiveData streams on emailViewModel: verify code status goes to
 * updateVerifyCodeState and reset results go to handleResetResult. sendVerifyCode and
 * submitResetPassword read the current view values, stop at the first failing check with an inline
 * rule error, and only then call the view model. After a successful reset the screen re-emits the
 * result and closes itself through the back button.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

internal class ResetPasswordFragment : BaseEmailFragment() {

    /**
     * Set in setup() from the arguments and null until then; it is passed on to the reset dialog
     * and to reportAction.
     */
    private var sourcePage: String? = null

    /**
     * Read once, on first access, and false when there are no arguments or the key is absent; only
     * resetDimension uses it, through isExpiredMode.
     */
    private val expiredFlag: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    /**
     * Lazy, so the choice between accountInfo and AccountManager's getAccountFromSp() is made on
     * first read and kept; a later change to accountInfo is not seen here.
     */
    private val accountInfoProvider: AccountInfo? by lazy {
        if (accountInfo == null) {
            AccountManager.getInstance().getAccountFromSp()
        } else {
            accountInfo
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_email_pwd_reset_fragment
    }

    override fun setup() {
        hideTitle()
        requireView().findViewById<TextView>(R.id.tvContentTitle)?.text =
            getStringById(R.string.sdk_reset_password_title)
        requireView().findViewById<ImageView>(R.id.ivBack)
            ?.setOnClickListener { finish() }

        // The confirm button is the view kept visible while the keyboard is open, and the
        // new-password field is registered as the last edit text.
        setLastVisibleViewOpenedKeyboard(requireView().findViewById(R.id.btnConfirm))
        lastEditText = requireView().findViewById<EmailPasswordView>(R.id.llNewPwd)?.editText
        sourcePage = arguments?.getString(StringFog.decrypt(""))

        val emailName: String? = arguments?.getString(StringFog.decrypt(""))
        // Falls back to the resolved account's name, or "" if there is none, when the argument is
        // null, empty, or i() returns non-null; otherwise the argument is used as given.
        val email = if (emailName.isNullOrEmpty() || emailName.i() != null) {
            resolveAccountInfo()?.name ?: ""
        } else {
            emailName
        }

        // Defaults to true, so with no arguments the email field stays editable and gets the extra
        // wiring further down.
        val isFrom3rdAccount = arguments?.getBoolean(StringFog.decrypt(""), true) ?: true

        requireView().findViewById<EmailInputView>(R.id.llEmail)?.setEmail(email)
        requireView().findViewById<EmailInputView>(R.id.llEmail)?.toggleExpand(false)
        requireView().findViewById<EmailInputView>(R.id.llEmail)?.editText?.hint =
            getStringById(R.string.sdk_uc_email_inputbox)
        requireView().findViewById<EmailInputView>(R.id.llEmail)?.setCanEditable(isFrom3rdAccount)
        // Starts disabled; the edit texts passed to addRelatedEditText below are linked to this
        // button.
        requireView().findViewById<SendButton>(R.id.btnConfirm)?.isEnabled = false

        requireView().findViewById<SendButton>(R.id.btnConfirm)?.setOnClickListener { submitResetPassword() }
        // Tapping send hides the keyboard before requesting a code.
        requireView().findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setSendVerifyAction {
            closeInput()
            sendVerifyCode()
        }
        requireView().findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setNextFocusEditText(
            requireView().findViewById<EmailPasswordView>(
                R.id.llNewPwd
            )?.editText
        )
        requireView().findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEditTextFocusChangeListener(
            commonEditTextFocusChangeListener
        )

        requireView().findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextHint(getStringById(R.string.sdk_new_password_inputbox))
        requireView().findViewById<EmailPasswordView>(R.id.llNewPwd)?.defaultVisible = true
        requireView().findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setEditTextFocusChangeListener(object :
                BaseInputView.EditTextFocusChangeListener {
                // Shows the password hint only while this field has focus, then forwards the event
                // so the shared focus handling still runs.
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    requireView().findViewById<TextView>(R.id.tvPwdHint)?.visibility =
                        if (hasFocus) View.VISIBLE else View.GONE
                    commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
                }
            })

        // listOfNotNull drops views absent from the layout. The password field gets IME done tied
        // to the confirm button, the code field gets IME next, and both become related edit texts
        // of the button.
        listOfNotNull(
            requireView().findViewById<EmailPasswordView>(R.id.llNewPwd),
            requireView().findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)
        ).forEach {
            if (it == requireView().findViewById<BaseInputView>(R.id.llNewPwd)) {
                it.setImeActionDoneAndRelatedButton(
                    requireView().findViewById<SendButton>(
                        R.id.btnConfirm
                    )
                )
            } else {
                it.setImeActionNext()
            }
            requireView().findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(it.editText)
        }

        // Observed with the fragment itself as lifecycle owner, so the handlers reach views
        // through view?. rather than requireView().
        emailViewModel.resetPasswordLiveData.observe(this) { result: PassportResetPasswordResult ->
            handleResetResult(
                result
            )
        }
        emailViewModel.verifyCodeStatusLiveData.observe(this) { status: Int ->
            updateVerifyCodeState(
                status
            )
        }
        // Only an editable email field joins the focus chain toward the code field and counts
        // among the confirm button's related inputs.
        if (isFrom3rdAccount) {
            //支持用户修改邮箱
            requireView().findViewById<EmailInputView>(R.id.llEmail)?.setImeActionNext()
            requireView().findViewById<EmailInputView>(R.id.llEmail)?.setEditTextFocusChangeListener(
                commonEditTextFocusChangeListener
            )
            requireView().findViewById<EmailInputView>(R.id.llEmail)
                ?.setNextFocusEditText(
                    requireView().findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.editText
                )
            requireView().findViewById<SendButton>(R.id.btnConfirm)
                ?.addRelatedEditText(requireView().findViewById<EmailInputView>(R.id.llEmail)?.editText)
        }
        // If an email is already filled in, a code is requested automatically after 1000 ms
        // through runnableTaskHelper.
        if (!TextUtils.isEmpty(requireView().findViewById<EmailInputView>(R.id.llEmail)?.email)) {
            postDelayed(1000L, { sendVerifyCode() }, runnableTaskHelper)
        }

        requireView().findViewById<EmailInputView>(R.id.llEmail)
            ?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.llResetPwdArea))
        requireView().findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)
            ?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.llResetPwdArea))
        requireView().findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setAutoScrollConfig(
                requireView().findViewById<LinearLayout>(R.id.llResetPwdArea),
                requireView().findViewById<TextView>(R.id.tvPwdHint)
            )
    }

    /**
     * Horizontal padding is applied only in landscape while in expired mode; otherwise the padding
     * is left as it is.
     */
    override fun resetDimension() {
        if (isLandscape() && isExpiredMode()) {
            val margin =
                resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            view?.findViewById<LinearLayout>(R.id.llResetPwdArea)?.setPadding(
                margin, 0, margin, 0
            )
        }
    }

    // status codes emitted by the email view model for the verify code request
    private fun updateVerifyCodeState(status: Int) {
        // Codes not listed, for example 3, change nothing.
        when (status) {
            1 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEnable(
                    false
                )
            }

            // Both 2 and 5 start the code view's countdown.
            2, 5 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()
            }

            4 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEnable(
                    true
                )
            }

            6 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEnable(
                    true
                )
                val email: String? = view?.findViewById<EmailInputView>(R.id.llEmail)?.email
                val bundle = Bundle()
                bundle.putString(StringFog.decrypt(""), email)
                // Compares the typed email with the account name. The same address selects
                // sdk_uc_dialog_faq_message and a different one selects sdk_uc_unverifyemail_hint.
                // A null email with a null account name also counts as current.
                val isCurrentEmail = accountInfo?.name == email
                val title =
                    if (isCurrentEmail)
                        R.string.sdk_uc_dialog_faq_message
                    else
                        R.string.sdk_uc_unverifyemail_hint
                ResetPwdServiceManager.showResetPwdDialog(
                    this,
                    bundle,
                    sourcePage,
                    isCurrentEmail,
                    title,
                    accountInfo?.name
                )
            }
        }
    }

    /**
     * When the email fails the check, the field is marked and no request is sent.
     */
    private fun sendVerifyCode() {
        val email: String? = view?.findViewById<EmailInputView>(R.id.llEmail)?.email
        if (!emailViewModel.checkEmail(requireActivity(), email)) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setTextRuleError()
            return
        }
        emailViewModel.sendVerifyCodeWithStatus(
            requireActivity(),
            email
        )
    }

    /**
     * Checks run in the order email, password, code, and only the first failure is marked; a bad
     * email with a bad code shows just the email error.
     */
    private fun submitResetPassword() {
        closeInput()
        val password = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.password
        val code = view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.verifyCode
        val email = view?.findViewById<EmailInputView>(R.id.llEmail)?.email
        if (!emailViewModel.checkEmail(requireActivity(), email)) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkNewPasswordRule(
                requireActivity(),
                password
            )
        ) {
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkVerifyCodeRule(
                requireActivity(),
                code
            )
        ) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setTextRuleError()
            return
        }
        emailViewModel.resetEmailPassword(
            requireActivity(),
            email,
            code,
            password
        )
        // The report goes out right after the reset call is issued, before any result arrives, and
        // reads the email from the view again.
        reportViewModel.reportAction(
            sourcePage,
            StringFog.decrypt(""),
            view?.findViewById<EmailInputView>(R.id.llEmail)?.email
        )
    }

    /**
     * Flags are tested in the order isStart, isCompleted, isOperationSuccess, and only the first
     * true one is acted on. A result with both isCompleted and isOperationSuccess therefore only
     * stops the button.
     */
    private fun handleResetResult(result: PassportResetPasswordResult) {
        if (result.isStart) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.start()
        } else if (result.isCompleted) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.stop()
        } else if (result.isOperationSuccess) {
            ToastUtil.showToastShort(activity, R.string.sdk_password_reset_successfully_message)

            // Back is disabled during the 800 ms wait that follows.
            view?.findViewById<ImageView>(R.id.ivBack)?.isEnabled = false
            postDelayed(800L, {
                // Only the other observers are told again, or this handler would run once more.
                emailViewModel.resetPasswordLiveData.removeObservers(this@ResetPasswordFragment)
                // The re-emitted result carries only isOperationSuccess and userName from the
                // original.
                emailViewModel.resetPasswordLiveData.setValue(
                    PassportResetPasswordResult(isOperationSuccess = true, userName = result.userName)
                )
                // Triggers the back listener set in setup(), which calls finish().
                view?.findViewById<ImageView>(R.id.ivBack)?.performClick()
            }, runnableTaskHelper)
        }
    }

    private fun isExpiredMode(): Boolean {
        return expiredFlag
    }

    private fun resolveAccountInfo(): AccountInfo? {
        return accountInfoProvider
    }
}
