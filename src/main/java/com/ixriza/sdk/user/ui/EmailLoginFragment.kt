/*
 * Shows the email step of a login dialog: it takes an email address, checks it through
 * EmailAccountViewModel and opens the next screen through RouteUtil. There are three ways out.
 * Picking a stored account from the input's popup goes to navigateToUserLogin. Autofill that fills
 * both the email and the hidden password field routes with both values. Pressing Next validates
 * the email and asks the view model to check the account, and the result then arrives through
 * accountCheckLiveData. Every route hides the parent fragment before opening, and the view model's
 * loading state drives the Next button's progress.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.EmailInputEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.EmailAccountViewModel
import com.ixriza.sdk.user.viewmodels.ReportViewModel

class EmailLoginFragment : BaseFragment() {
    /**
     * Scoped to the host activity through requireActivity(), so this instance and its LiveData are
     * shared with other fragments of that activity.
     */
    private val accountViewModel: EmailAccountViewModel by viewModels({
        requireActivity()
    })

    /**
     * Also activity-scoped; it is used only to send a report when Next passes validation inside a
     * LoginDialogFragment.
     */
    protected val dialogViewModel: ReportViewModel by viewModels({
        requireActivity()
    })

    /**
     * Set only in navigateToUserLogin, just before its userid is written into the route bundle.
     */
    protected var selectedUser: UserListInfo? = null
    /**
     * Held in a field so that one observer instance is registered on loadingStateLiveData.
     */
    private val loadingObserver = Observer<Int> { updateLoadingState(it) }

    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_email
    }

    /**
     * Every widget is looked up from view, so this only works once the fragment's view exists.
     */
    override fun setup() {
        val rootView = view
        val llEmailName = rootView?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)
        llEmailName?.toggleExpand(true)

        llEmailName?.setImeActionDoneAndRelatedButton(rootView?.findViewById<SendButton>(R.id.btnNext))
        llEmailName?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
                override fun onEmailSelected(userListInfo: UserListInfo) {
                    this@EmailLoginFragment.closeInput()
                    this@EmailLoginFragment.navigateToUserLogin(userListInfo)
                }
            })
        llEmailName?.setShowPopupListMaxCount(3.5f)
        // When autofill fills in both email and password, go straight to the login page
        rootView?.findViewById<EditText>(R.id.etAutofillPassword)?.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    val email = llEmailName?.email
                    val password = rootView?.findViewById<EditText>(R.id.etAutofillPassword)?.text?.toString()
                    // Runs on every edit of the password field but routes only when both fields
                    // are non-empty. An email that fails checkEmail marks the input with a rule
                    // error instead of navigating.
                    if (email.isNullOrEmpty().not() && password.isNullOrEmpty().not()) {
                        if (this@EmailLoginFragment.accountViewModel.checkEmail(
                                this@EmailLoginFragment.requireActivity(), email)
                        ) {
                            this@EmailLoginFragment.closeInput()
                            this@EmailLoginFragment.parentFragment?.hide()
                            Bundle().let {
                                it.putString(StringFog.decrypt(""), email)
                                it.putString(StringFog.decrypt(""), password)
                                it.putInt(StringFog.decrypt(""), 1)
                                it.putInt(StringFog.decrypt(""), 4)
                                it.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                                RouteUtil.open(this@EmailLoginFragment.requireActivity(), StringFog.decrypt(""), it, false)
                            }
                        } else llEmailName?.setTextRuleError()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        )

        // The initial enabled state reflects any email already present; the button is then given
        // the email EditText for later edits.
        rootView?.findViewById<SendButton>(R.id.btnNext)?.isEnabled = llEmailName?.email.isNullOrEmpty().not()
        rootView?.findViewById<SendButton>(R.id.btnNext)?.addRelatedEditText(llEmailName?.editText)
        rootView?.findViewById<SendButton>(R.id.btnNext)?.setOnClickListener {
            this@EmailLoginFragment.closeInput()
            // The input is closed before validation, so the keyboard is dismissed whether or not
            // the email passes.
            if (this@EmailLoginFragment.accountViewModel.checkEmail(
                    this@EmailLoginFragment.requireActivity(), llEmailName?.email))
                {
                // Nothing navigates here; navigation happens when accountCheckLiveData emits and
                // navigateByAccountCheck runs.
                this@EmailLoginFragment.accountViewModel.checkPassportAccount(
                    this@EmailLoginFragment.requireActivity(), llEmailName?.email)
                // The let block runs even for a null parent, and the is-check limits the report to
                // a LoginDialogFragment parent.
                this@EmailLoginFragment.parentFragment.let {
                    if (it is LoginDialogFragment) {
                        dialogViewModel.report(StringFog.decrypt(""), StringFog.decrypt(""))
                    }
                } }
            else {
                llEmailName?.setTextRuleError()}
            }
        accountViewModel.accountCheckLiveData.observe(this, {
            navigateByAccountCheck(it)})
        accountViewModel.loadingStateLiveData.observe(this, loadingObserver)
        // The safe call on parentFragment only guards against a null parent, because requireView
        // still throws if that parent has no view.
        parentFragment?.requireView()?.let { llEmailName?.setAutoScrollConfig(it) }


    }

    /**
     * A value of 1 starts the button's progress; any other value, such as 0 or 2, stops it.
     */
    private fun updateLoadingState(loadingState: Int) {
        val sendButton = view?.findViewById<SendButton>(R.id.btnNext)
        if (loadingState != 1) {
            sendButton?.stop()
        } else {
            sendButton?.start()
        }
    }

    private fun navigateToUserLogin(item: UserListInfo?) {
        if ((item?.name ?: return) == view?.findViewById<EmailInputEnableAutofillView>(
                R.id.llEmailName)?.email)
        {
            return
        }
        this@EmailLoginFragment.selectedUser = item
        this@EmailLoginFragment.parentFragment?.hide()
        val bundle = Bundle().apply {
            putString(StringFog.decrypt(""), this@EmailLoginFragment.selectedUser?.userid)
            putInt(StringFog.decrypt(""), 1)
            putInt(StringFog.decrypt(""), 4)
            putString(StringFog.decrypt(""), StringFog.decrypt(""))
        }
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
    }

    /**
     * Both outcomes put in the typed email and the int 1. A created passport adds 4, and otherwise
     * the bundle gets 5 plus result.isValidFlag.
     */
    private fun navigateByAccountCheck(result: PassportAccountCheckResult) {
            Bundle().let { bundle ->
                bundle.putString(StringFog.decrypt(""), view?.findViewById<EmailInputEnableAutofillView>(
                    R.id.llEmailName)?.email)
                bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                bundle.putInt(StringFog.decrypt(""), 1)
                if (result.isPassportCreated) {
                    bundle.putInt(StringFog.decrypt(""), 4)
                } else {
                    bundle.putInt(StringFog.decrypt(""), 5)
                    bundle.putBoolean(StringFog.decrypt(""), result.isValidFlag)
                }
                this@EmailLoginFragment.parentFragment?.hide()
                RouteUtil.open(this@EmailLoginFragment.requireActivity(), StringFog.decrypt(""), bundle, false)
            }
        }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
