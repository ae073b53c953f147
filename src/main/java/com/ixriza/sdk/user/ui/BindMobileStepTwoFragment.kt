/*
 * Drives the second step of binding a mobile number: the number and area code from the fragment
 * arguments are shown read-only, a verification code is asked for and, when the arguments require
 * it, a new password, and both are then submitted through mobileViewModel. A verification code is
 * requested automatically one second after setup, and again whenever the send action fires.
 * Results come back through LiveData: statusLiveData toggles the bind button and can set
 * bindEmailLiveData, while verifyCodeLiveData starts the code field. setup registers every
 * listener and observer the rest of the class relies on.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import kotlinx.android.synthetic.main.uc_bind_mobile_step_two_view.*

@AnalyticsPVName(pvName = "mobilebindview")
class BindMobileStepTwoFragment : BaseEmailFragment() {

    // Each argument is read lazily on first access, and a missing bundle or key falls back to an
    // empty string.
    private val mobile :String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    private val areaCode :String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    // The true default applies only when there is no bundle at all; with a bundle that lacks the
    // key, Bundle.getBoolean yields false.
    private val passwordRequired :Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: true
    }

    private val regionCode :String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    private val regex :String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    override fun layoutId(): Int {
        return R.layout.uc_bind_mobile_step_two_view
    }

    override fun setup() {
        super.setup()
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.let {
            it.text = getStringById(R.string.sdk_bind_account_for_email_title)
        }
        view?.findViewById<ImageView>(R.id.ivBack)?.let {
            it.setOnClickListener {
                finish()
            }
        }
        setLastVisibleViewOpenedKeyboard(btnBind)
        // The number comes from the arguments, so the area selector is locked and collapsed and
        // only displays it.
        llArea?.canEditable = false
        llArea?.toggleExpand(false)
        llArea?.areaCode = areaCode
        llArea?.mobile = mobile
        llPwd?.setDefaultVisible(true)
        llPwd?.setEditTextFocusChangeListener(object: BaseInputView.EditTextFocusChangeListener{
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The password hint is visible only while the field has focus, and the shared
                // listener still runs afterwards.
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })
        //发送验证码按钮修改文本
        llVerifyCode?.sendText = getStringById(R.string.sdk_send_button)
        llVerifyCode?.editText?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            requestVerifyCode()
        }
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        // With a password, Next on the code field moves to the password field, Done there triggers
        // the bind button, and the password field counts as the last edit text; without one, the
        // code field takes both roles.
        if (passwordRequired) {
            llPwd?.visibility = View.VISIBLE
            llPwd?.setImeActionDoneAndRelatedButton(btnBind)
            llVerifyCode?.setImeActionNext()
            llVerifyCode?.nextFocusEditText = llPwd?.editText
            btnBind?.addRelatedEditText(llPwd?.editText)
            lastEditText = llPwd?.editText
        } else {
            llPwd?.visibility = View.GONE
            llVerifyCode?.setImeActionDoneAndRelatedButton(btnBind)
            lastEditText = llVerifyCode?.editText
        }
        btnBind?.isEnabled = false
        btnBind?.addRelatedEditText(llVerifyCode?.editText)
        btnBind?.setOnClickListener{
            closeInput()
            submitBind()
        }

        // resultObserver is a property set at construction, so it already exists when setup
        // registers it here.
        mobileViewModel.statusLiveData.observe(this, resultObserver)
        mobileViewModel.verifyCodeLiveData.observe(this, Observer(::onVerifyCodeSent))

        //初始化界面后再请求验证码
        postDelayed(1000L, {
            // This runs one second after setup through runnableTaskHelper.
            requestVerifyCode()
        }, runnableTaskHelper)

        llPwd?.let {
            it.setAutoScrollConfig(
                rl_background,
                tvPwdHint
            )
        }
    }


    private fun submitBind() {
        reportViewModel.report(StringFog.decrypt(""), StringFog.decrypt(""))
        val pwd = llPwd?.password ?: ""
        val verifyCode = llVerifyCode?.verifyCode ?: ""
        // The password rule is checked only when one is required. The first failing check marks
        // its own field and returns before bindMobile is called; empty fields reach these checks
        // as "".
        if (passwordRequired && !mobileViewModel.checkNewPasswordRule(requireActivity(), pwd)) {
            llPwd?.setTextRuleError()
            return
        }
        if (!mobileViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            llVerifyCode?.setTextRuleError()
            return
        }
        // pwd is passed even when no password is required, along with the flag that says so.
        mobileViewModel.bindMobile(requireActivity(), areaCode, mobile, regionCode, pwd, verifyCode, passwordRequired, pageNameForPV)
    }


    private val resultObserver :Observer<Int> = Observer(::onResultChanged)
    private fun onResultChanged(result :Int) {
        // For example, status 1 starts the button, and 3 or any other value besides 1 and 2 stops
        // it.
        when (result) {
            1 -> {
                btnBind?.start()
            }
            2 -> {
                // The bound number is substituted into the success text. Eight hundred
                // milliseconds later, bindEmailLiveData is set to true.
                ToastUtil.showToastShort(activity,StringUtil.documentReplace(getStringById(R.string.sdk_uc_bind_email_suc),mobile))
                //延时一定时间
                postDelayed(800L, { mobileViewModel?.bindEmailLiveData?.value = true }, runnableTaskHelper)
            }
            else -> {
                btnBind?.stop()
            }
        }
    }

    override fun onVerifyCodeSent(result: Int) {
        // Only results 2 and 5 start the code field; every other value is ignored.
        when (result) {
            2 -> {
                llVerifyCode?.start()
            }
            5 -> {
                llVerifyCode?.start()
            }
        }
    }

    private fun requestVerifyCode() {
        // The player name from IxriZaCore is sent together with the number, area code, region code
        // and regex.
        val gameRole = IxriZaCore.getGamePlayerName()
        mobileViewModel.resendVerifyCode(requireActivity(), mobile, areaCode, regionCode, gameRole,regex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
