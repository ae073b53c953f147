/*
 * Runs a screen where the user enters their security password to turn it off. The password is
 * checked locally before securityViewModel is asked to close it. setup wires the views and
 * registers observers on closePasswordResult and switchChangedResult. It also shows or hides the
 * alternative verification buttons according to the bound email and mobile.
 * handleClosePasswordResult turns the request's start, completed and success states into button
 * animation and, on success, a delayed switchChangedResult post that the observer turns into
 * finish(). View lookups go through viewOf, which memoizes them in viewCache until onDestroyView
 * clears it.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityClosePasswordResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.base.widget.UCNormalIconButton

class CloseSecurityPwdFragment : BaseUCFragment() {

    /**
     * Read once on first use. Missing arguments or a missing value fall back to an empty string,
     * so getArgumentValue never returns null.
     */
    private val argumentLazy by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }

    // Cache of views looked up by id, cleared when the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    override fun layoutId(): Int = R.layout.uc_close_security_pwd_fragment

    override fun setup() {
        hideTitle()
        viewOf<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_close_security_pwd_title)
        showRightButton()
        viewOf<ImageView>(R.id.ivBack)?.setOnClickListener {
            // The stored argument decides which back-stack entry is shown again before this screen
            // finishes.
            showPreviousFromBackStack(getArgumentValue())
            finish()
        }
        viewOf<ImageView>(R.id.ivRight)?.setImageResource(R.drawable.uc_header_service)
        viewOf<ImageView>(R.id.ivRight)?.setOnClickListener {
            FAQServiceManager.showFAQForCloseSecurityPwd(requireActivity(), StringFog.decrypt(""))
        }

        setLastVisibleViewOpenedKeyboard(viewOf<SendButton>(R.id.btnConfirmBtn))

        // The confirm button starts disabled and is then linked to the password field's edit text
        // through addRelatedEditText.
        viewOf<SendButton>(R.id.btnConfirmBtn)?.isEnabled = false
        viewOf<SendButton>(R.id.btnConfirmBtn)?.addRelatedEditText(viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.getEditText())
        viewOf<SendButton>(R.id.btnConfirmBtn)?.setOnClickListener { submitSecurityPassword() }

        viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.setTextHint(getStringById(R.string.sdk_set_new_security_pwd_inputbox))
        viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.setDefaultVisible(true)
        viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.setImeActionDoneAndRelatedButton(viewOf<SendButton>(R.id.btnConfirmBtn))
        viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        setLastEditText(viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.getEditText())

        viewOf<TextView>(R.id.tvResetSecurityPwd)?.setOnClickListener {
            closeInput()
            accountInfo?.let {
                ResetPwdServiceManager.showResetSecurityPassword(this, it, StringFog.decrypt(""))
            }
        }

        viewOf<UCNormalIconButton>(R.id.btnEmail)?.setOnClickListener {
            closeInput()
            openFragment(StringFog.decrypt(""))
        }

        viewOf<UCNormalIconButton>(R.id.btnMobile)?.setOnClickListener {
            closeInput()
            openFragment(StringFog.decrypt(""))
        }

        // Any successful switchChangedResult closes the screen, including the delayed one posted
        // by handleClosePasswordResult.
        securityViewModel.closePasswordResult.observe(this) { handleClosePasswordResult(it) }
        securityViewModel.switchChangedResult.observe(this) {
            if (it.isSuccess) {
                finish()
            }
        }

        // Without a bound passport the whole operation area is hidden, whatever the branches below
        // do to its child buttons.
        if (!hasPassportAndBind()) {
            viewOf<RelativeLayout>(R.id.rlOperation)?.visibility = View.GONE
        }
        // Offer the other verification ways the account has bound and the app supports
        if (LoginTypeMananger.hasEmailIntegrated() && !accountInfo?.email.isNullOrEmpty() && LoginTypeMananger.hasMobileIntegrated() && !accountInfo?.mobile.isNullOrEmpty()) {
            viewOf<LinearLayout>(R.id.llOther)?.visibility = View.VISIBLE
            viewOf<UCNormalIconButton>(R.id.btnEmail)?.visibility = View.VISIBLE
            viewOf<UCNormalIconButton>(R.id.btnMobile)?.visibility = View.VISIBLE
        } else if (LoginTypeMananger.hasEmailIntegrated() && !accountInfo?.email.isNullOrEmpty()) {
            viewOf<LinearLayout>(R.id.llOther)?.visibility = View.VISIBLE
            viewOf<UCNormalIconButton>(R.id.btnEmail)?.visibility = View.VISIBLE
            viewOf<UCNormalIconButton>(R.id.btnMobile)?.visibility = View.GONE
        } else if (LoginTypeMananger.hasMobileIntegrated() && !accountInfo?.mobile.isNullOrEmpty()) {
            viewOf<LinearLayout>(R.id.llOther)?.visibility = View.VISIBLE
            viewOf<UCNormalIconButton>(R.id.btnMobile)?.visibility = View.VISIBLE
            viewOf<UCNormalIconButton>(R.id.btnEmail)?.visibility = View.GONE
        } else {
            viewOf<LinearLayout>(R.id.llOther)?.visibility = View.GONE
        }

        // The !! throws if rl_background is missing from the layout or the view hierarchy does not
        // exist yet.
        viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.setAutoScrollConfig(viewOf<LinearLayout>(R.id.rl_background)!!,viewOf<TextView>(R.id.tvResetSecurityPwd))
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is closed on every resume, not only on first display.
        closeInput()
    }

    private fun submitSecurityPassword() {
        closeInput()
        val password = viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.getPassword()
        // On a failed local check only the rule error is shown and no close request is sent.
        if (!securityViewModel.validatePassword(requireActivity(), password)) {
            viewOf<EmailPasswordView>(R.id.llSecurityPwd)?.setTextRuleError()
            return
        }
        securityViewModel.requestCloseSecurityPassword(requireActivity(), password)
    }

    /**
     * Flags are tested in order, so only the first true one acts. For example, a result with both
     * isCompleted and isSuccess set only calls stop(), and no toast or delayed post happens.
     */
    fun handleClosePasswordResult(result: SecurityClosePasswordResult) {
        if (result.isStart) {
            viewOf<SendButton>(R.id.btnConfirmBtn)?.start()
        } else if (result.isCompleted) {
            viewOf<SendButton>(R.id.btnConfirmBtn)?.stop()
        } else if (result.isSuccess) {
            ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message)
            // Back is disabled during the 800 ms wait, so the user cannot leave before the switch
            // result is posted.
            viewOf<ImageView>(R.id.ivBack)?.isEnabled = false
            postDelayed(
                800L,
                {
                    securityViewModel
                        ?.switchChangedResult?.value =
                        SecurityPwdSwitchChangedResult(true)
                },
                runnableTaskHelper
            )
        }
    }

    private fun getArgumentValue(): String = argumentLazy

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> viewOf(id: Int): T? {
        // The map is created lazily on the first lookup after construction.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var found = cache[id]
        // A cached null counts as a miss, so a view not found earlier is searched again. When the
        // fragment has no view, null is returned and nothing is cached.
        if (found == null) {
            val root = view ?: return null
            found = root.findViewById(id)
            cache[id] = found
        }
        // The cast is unchecked, so asking for the wrong T fails with a ClassCastException at the
        // caller's use, not here.
        return found as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops references to the destroyed hierarchy, so a recreated view is looked up
        // fresh instead of returning stale views.
        viewCache?.clear()
    }
}
