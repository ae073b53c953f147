/*
 * Lets the signed-in user turn off a security password by confirming a code sent to the mobile
 * number on their account. setup() reads that account, shows its area code and mobile as
 * read-only, and wires the send and submit actions to securityViewModel. A code request is sent
 * automatically once countryViewModel returns the country for the account's region code. Results
 * come back through LiveData observers. The code status starts the countdown, the close result
 * drives the button's progress state, and on success a delayed pwdSwitchChanged value makes its
 * observer finish the screen.
 */
package com.ixriza.sdk.user.ui

import android.view.Gravity
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityClosePasswordByEmailResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import kotlinx.android.synthetic.main.uc_close_security_pwd_by_mobile_fragment.*

class CloseSecurityPwdByMobileFragment : BaseUCFragment() {

    // Resolved once, on first access. It prefers accountInfo and falls back to the account
    // AccountManager reads from storage, so later changes to either source are not seen.
    private val accountInfoLazy by lazy {
        if (accountInfo == null) {
            AccountManager.getInstance().accountFromSp
        } else {
            accountInfo
        }
    }

    private var mobile: String = ""
    private var encryptedMobile: String = ""
    // Holds the latest country lookup result; its icon is shown in the area row.
    private var countryInfo: CountryMobileAreaCodeInfo? = null

    override fun layoutId() = R.layout.uc_close_security_pwd_by_mobile_fragment

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(R.string.sdk_close_security_pwd_title)
        // Paired with onExit() in the back handler.
        countryViewModel.onEnter()
        ivBack?.setOnClickListener {
            countryViewModel.onExit()
            finish()
        }
        setLastVisibleViewOpenedKeyboard(btnNext)
        if (isRtl) {
            tvContentTitle?.gravity = Gravity.RIGHT
        }
        // orEmpty() means a missing account shows blank fields instead of failing.
        val dialCode: String =
            currentAccount()?.areaCode.orEmpty()
        mobile = currentAccount()?.mobile.orEmpty()
        encryptedMobile = currentAccount()?.encryptMobile.orEmpty()
        llArea?.run {
            // The number comes from the account, so the row is not editable here.
            setCanEditable(false)
            background = null
            setAreaCode(dialCode)
            setMobile(this@CloseSecurityPwdByMobileFragment.mobile)
        }

        //--------------邮箱验证码-------------------------
        btnNext?.setOnClickListener {
            closeInput()
            submitVerifyCode()
        }
        llVerifyCode?.run {
            setSendText(getStringById(R.string.sdk_send_button))
            editText?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
            setSendVerifyAction {
                closeInput()
                sendClosePassword()
            }
            setImeActionDoneAndRelatedButton(btnNext)
            setEditTextFocusChangeListener(
                commonEditTextFocusChangeListener
            )
        }
        setLastEditText(llVerifyCode?.editText)
        // Starts disabled; its enabled state is then tied to the two edit texts registered next.
        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llArea?.editText)
        btnNext?.addRelatedEditText(llVerifyCode?.editText)

        // Status 2 shows a toast and starts the countdown, 5 starts it silently, and any other
        // value is ignored.
        securityViewModel.codeStatus().observe(this) {
            when (it) {
                2 -> {
                    ToastUtil.showToastShort(context, R.string.sdk_uc_verify_code_has_been_sent_mobile)
                    llVerifyCode?.start()
                }
                5 -> {
                    llVerifyCode?.start()
                }
            }
        }

        securityViewModel.closePasswordResult().observe(this) {
            handleCloseResult(it)
        }

        // Only a successful change closes the screen; a failed one leaves it open.
        securityViewModel.pwdSwitchChanged().observe(this) {
            if (it.isSuccess) {
                finish()
            }
        }

        // Every emission re-sends the code request, so the first code goes out only after the
        // region lookup completes.
        countryViewModel.countryAreaCodeInfo().observe(this) {
            countryInfo = it
            llArea?.setAreaIcon(countryInfo?.icon)
            sendClosePassword()
        }

        // With a null or empty region code no lookup runs, so no code is sent until the user taps
        // send.
        val regionCode = currentAccount()?.regionCode
        if (regionCode?.isNotEmpty() == true) {
            loadRegionCode(regionCode)
        }
        llVerifyCode?.setAutoScrollConfig(llRoot)
    }

    private fun sendClosePassword() {
        // Account fields are passed straight through, so they arrive as null when no account is
        // found.
        securityViewModel.closePassword(
            requireActivity(),
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            currentAccount()?.encryptMobile,
            currentAccount()?.areaCode,
            currentAccount()?.regionCode
        )
    }

    private fun submitVerifyCode() {
        closeInput()
        val verifyCode = llVerifyCode?.verifyCode
        // An invalid code marks the field with an error and sends nothing.
        if (!securityViewModel.isVerifyCodeValid(requireActivity(), verifyCode)
        ) {
            llVerifyCode?.setTextRuleError()
            return
        }
        securityViewModel.verifyCloseCode(requireActivity(), StringFog.decrypt(""), verifyCode)
    }

    private fun handleCloseResult(result: SecurityClosePasswordByEmailResult) {
        // Branches are checked in order and the first true one wins. A result flagged both
        // completed and success only stops the button, with no toast or close.
        when {
            result.isStart -> {
                btnNext?.start()
            }
            result.isCompleted -> {
                btnNext?.stop()
            }
            result.isSuccess -> {
                ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message)
                // Disabling back keeps the user on the screen during the 800 ms delay. The value
                // posted afterwards reaches the pwdSwitchChanged observer, which calls finish().
                ivBack?.isEnabled = false
                postDelayed(800L, {
                    securityViewModel.pwdSwitchChanged().value = SecurityPwdSwitchChangedResult(true)
                }, runnableTaskHelper)
            }
        }
    }

    private fun loadRegionCode(regionCode: String) {
        countryViewModel.loadCountryAreaCode(regionCode)
    }

    // Returns the same lazily resolved account on every call.
    private fun currentAccount(): AccountInfo? {
        return accountInfoLazy
    }

    private class RouteAction(val fragment: CloseSecurityPwdByMobileFragment) : () -> Unit {
        override fun invoke() {
            // The route opened depends on whether the fragment is in landscape.
            var route = if (fragment.isLandscape) {
                StringFog.decrypt("")
            } else {
                StringFog.decrypt("")
            }
            RouteUtil.open(fragment.requireActivity(), route)
        }
    }
}
