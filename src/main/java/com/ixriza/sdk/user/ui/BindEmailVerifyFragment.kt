/*
 * A screen where the user confirms an email address and asks for a verification link. setup wires
 * the back button, the email field and the next button, and it observes verifyEmailLiveData so
 * that each asynchronous result is drawn by showVerifyResult. Tapping next validates the address.
 * It then either sends the request at once or first routes to a security-password check, whose
 * success comes back through onVerifySecurityPwdSuccess. A sent link opens a tip dialog, and
 * sourcePage decides in handleBackNavigation whether the screen flips a shared live-data flag or
 * finishes.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.EmailSendVerifyResult
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isAddedFragmentByTag
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton

/**
 * Relies on the inherited emailViewModel, reportViewModel and accountInfo; all requests and
 * analytics go through those view models.
 */
@AnalyticsPVName(pvName = "emailbindverifyview")
class BindEmailVerifyFragment : BaseEmailFragment() {

    /**
     * Read once from the arguments; a null bundle or missing key yields an empty string, which
     * matches none of the keys it is compared with later.
     */
    private val sourcePage: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    private val flagArg: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: false
    }

    /**
     * Defaults to false when absent; it only affects the landscape padding in resetDimension.
     */
    private val expiredFlag: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    /**
     * Holds the starting address, so reportVerifyEvent can send it next to whatever the field
     * contains when the event fires.
     */
    private var email : String = ""

    override fun layoutId(): Int = R.layout.uc_verify_email_fragment

    override fun setup() {
        super.setup()
        // Precedence is the argument value, then the account name, then empty; for example, with
        // no argument and an account name present, the field starts prefilled with that name.
        email = arguments?.getString(StringFog.decrypt("")) ?: accountInfo?.name ?: ""
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_email_verification_title)
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            // For one source the screen stays in place and a parent is signalled through
            // toggleLiveData instead of finishing; back is reported with click false, so no
            // behavior key is sent.
            if (StringFog.decrypt("") == sourcePage) {
                emailViewModel.toggleLiveData.value = true
            } else {
                finish()
            }
            reportVerifyEvent(false)
        }
        // Right gravity is applied only in RTL layouts; otherwise the layout's own gravity is
        // kept.
        if (isRtl()) {
            view?.findViewById<TextView>(R.id.tvContentTitle)?.gravity = Gravity.RIGHT
            view?.findViewById<TextView>(R.id.tvHint)?.gravity = Gravity.RIGHT
        }
        view?.findViewById<EmailInputView>(R.id.llEmail)?.toggleExpand(false)
        view?.findViewById<EmailInputView>(R.id.llEmail)?.editText?.hint = getStringById(R.string.sdk_uc_email_inputbox)
        view?.findViewById<EmailInputView>(R.id.llEmail)?.setEmail(email)
        //设置软键盘上DONE 和 其依赖的按钮的点击事件 ---> 关联时点击 软键盘上DONE 相当于点击 btnNext的点击
        view?.findViewById<EmailInputView>(R.id.llEmail)?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnNext))
        //设置 依赖软键盘上DONE 的按钮是 btnNext
        view?.findViewById<SendButton>(R.id.btnNext)?.addRelatedEditText(view?.findViewById<EmailInputView>(R.id.llEmail)?.editText)
        // Keyboard is closed and the click reported before validation, so invalid taps are still
        // counted; an invalid address shows the rule error and sends nothing.
        view?.findViewById<SendButton>(R.id.btnNext)?.setOnClickListener {
            closeInput()
            reportViewModel.reportClick(StringFog.decrypt(""), getPageNameForPV())
            if (!emailViewModel.checkEmail(requireActivity(), view?.findViewById<EmailInputView>(R.id.llEmail)?.email)) {
                view?.findViewById<EmailInputView>(R.id.llEmail)?.setTextRuleError()
                return@setOnClickListener
            }
            requestEmailVerify()
        }

        // The fragment is the lifecycle owner, so results are delivered only while it is active.
        emailViewModel.verifyEmailLiveData.observe(this) {
            showVerifyResult(it)
        }
        // Auto-scroll is configured only when a root view exists; otherwise the field keeps its
        // default behaviour.
        val mRootView = getMRootView()
        if (null != mRootView) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setAutoScrollConfig(mRootView)
        }
    }

    /**
     * After the entry animation the keyboard opens only for an empty field; a prefilled address
     * leaves it closed.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (view?.findViewById<EmailInputView>(R.id.llEmail)?.email.isNullOrEmpty()) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.editText?.requestFocus()
            openInput(view?.findViewById<EmailInputView>(R.id.llEmail)?.editText)
        }
    }

    /**
     * Extra horizontal padding is applied only when both landscape and expiredFlag hold; in any
     * other case the padding is left unchanged.
     */
    override fun resetDimension() {
        if (isLandscape() && expiredFlag) {
            val margin = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            view?.findViewById<LinearLayout>(R.id.llVerifyEmailArea)?.setPadding(margin, 0, margin, 0)
        }
    }

    /**
     * Completes the request that requestEmailVerify deferred, but only for the matching
     * fragmentSource and a successful check; a failed check sends nothing.
     */
    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        if (TextUtils.equals(event.fragmentSource, StringFog.decrypt("")) && event.verifySuccess) {
            emailViewModel.verifyEmail(requireActivity(), view?.findViewById<EmailInputView>(R.id.llEmail)?.email)
        }
    }

    /**
     * Outside one source page, an enabled security-password switch diverts to a routed page and
     * returns early; the email request then waits for onVerifySecurityPwdSuccess.
     */
    private fun requestEmailVerify() {
        if (StringFog.decrypt("") != sourcePage) {
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                val bundle = Bundle()
                bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle)
                return
            }
        }
        emailViewModel.verifyEmail(requireActivity(), view?.findViewById<EmailInputView>(R.id.llEmail)?.email)
    }

    /**
     * Code 1 puts the button into its started state, code 2 is a sent link, code 4 is a failure
     * with a message, and any other code only stops the button.
     */
    private fun showVerifyResult(result: EmailSendVerifyResult) {
        when (result.result) {
            1 -> {
                view?.findViewById<SendButton>(R.id.btnNext)?.start()
            }
            2 -> {
                // The typed address, not the initial one, is inserted into the confirmation
                // template.
                val str = StringUtil.documentReplace(
                    getStringById(R.string.sdk_email_confirmation_link_sent_tooltip), view?.findViewById<EmailInputView>(R.id.llEmail)?.email
                )
                UCCommonTipDialog().apply {
                    showTitle(true, R.string.sdk_tips_title)
                    setContent(str)
                    // Confirm and close both call handleBackNavigation, so the dialog leaves the
                    // screen the same way however it is dismissed.
                    setPositiveButton(R.string.sdk_confirm_button, object : UCCommonTipDialog.OnPositiveButtonClickListener {
                        override fun onClick(view: View) {
                            handleBackNavigation()
                        }
                    })
                    setCloseListener(object : UCCommonTipDialog.OnCloseButtonClickListener {
                        override fun onClick(view: View) {
                            handleBackNavigation()
                        }
                    })
                    UCCommonTipDialog.presenter.show(this@BindEmailVerifyFragment.requireActivity(), this)
                }
                reportVerifyEvent(true, StringFog.decrypt(""))
                reportPageEvent(StringFog.decrypt(""))
            }
            4 -> {
                // A null errorMsg falls back to the connection-error text, and the same text goes
                // to the toast and to both reports.
                val errorTips = result.errorMsg ?: getStringById(R.string.sdk_internet_connection_error_tooltip)
                view?.findViewById<SendButton>(R.id.btnNext)?.stop()
                ToastUtil.showToastShort(activity, errorTips)
                reportVerifyEvent(true, StringFog.decrypt(""), errorTips)
                reportPageEvent(StringFog.decrypt(""), errorTips)
            }
            else -> {
                view?.findViewById<SendButton>(R.id.btnNext)?.stop()
            }
        }
    }

    /**
     * sourceType is chosen from sourcePage, with a fallback for any other value; behavior is set
     * to a key only when click is true.
     */
    private fun reportVerifyEvent(click: Boolean = false, resultType: String? = null, errorTips: String? = null) {
        val sourceType = when (sourcePage) {
            StringFog.decrypt("") -> StringFog.decrypt("")
            StringFog.decrypt("") -> StringFog.decrypt("")
            else -> StringFog.decrypt("")
        }
        val behavior = if (click) StringFog.decrypt("") else ""
        reportViewModel.reportVerify(sourceType, email, view?.findViewById<EmailInputView>(R.id.llEmail)?.email, behavior, resultType, errorTips)
    }

    private fun reportPageEvent(resultType: String? = null, errorTips: String? = null) {
        reportViewModel.reportPage(StringFog.decrypt(""), getPageNameForPV(), resultType, errorTips)
    }

    /**
     * The first source also raises loginLiveData when no fragment with the given tag is added or
     * the device is in landscape. The second source only toggles, and every other source finishes.
     */
    private fun handleBackNavigation() {
        when (sourcePage) {
            StringFog.decrypt("") -> {
                emailViewModel.toggleLiveData.value = true
                if (!isAddedFragmentByTag(StringFog.decrypt("")) || isLandscape()) {
                    emailViewModel.loginLiveData.value = true
                }
            }
            StringFog.decrypt("") -> {
                emailViewModel.toggleLiveData.value = true
            }
            else -> {
                finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
