/*
 * Runs an email login screen whose lower area swaps child fragments by page number. Setup reads
 * the launch arguments and pre-fills the email field, from a user found by id or from a given
 * email. It then runs the same page-change routine that later fires for each change posted to the
 * shared view model. Each change packs the flags, user id and password into a bundle, resets the
 * email input and, for pages 3 to 5, replaces the sub container's fragment, keeping a reference so
 * its scroll can be recomputed.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog
import com.ixriza.sdk.user.base.widget.EmailInputEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.EmailAccountViewModel

open class LoginSwitchFragment : BaseFragment() {
    /**
     * Scoped to the host activity through requireActivity(), so page-change and autofill events
     * posted by other fragments of that activity reach this one.
     */
    private val viewModel by viewModels<EmailAccountViewModel>({ requireActivity() })

    private val passportIntegrated: Boolean = LoginTypeMananger.hasPassportIntegrated()

    /** Sub fragment currently shown in the sub container. */
    private var currentSubFragment: Fragment? = null

    /**
     * Each argument is read on first access and then cached; with no arguments, booleans fall back
     * to false and strings to empty.
     */
    private val rememberAccount: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }
    /**
     * Defaults to 3, which is one of the routed pages, so a launch without a page argument still
     * shows a sub fragment.
     */
    private val page: Int by lazy {
        arguments?.getInt(StringFog.decrypt(""), 3) ?: 3
    }
    private val email: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    private val userId: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    private val validFlag: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: false
    }
    private val passwordMode: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }
    private val password: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    /**
     * Kept as a field so one observer instance handles every toggle: a commit shows the
     * save-autofill dialog, anything else cancels it.
     */
    private val saveAutofillObserver = Observer<SaveAutofillDialogToggle> {
        if (it.isCommit) {
            showSaveAutofillDialog()
        } else {
            cancelSaveAutofillDialog()
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_email
    }

    override fun setup() {
        // Both observers are bound to this fragment's lifecycle, so updates are delivered only
        // while it is active.
        getLoginViewModel().loginSwitchEmailPageChangeLiveData.observe(this) {
            handlePageChange(it)
        }
        getLoginViewModel().saveAutofillDialogToggleLiveData.observe(this, saveAutofillObserver)
        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.toggleExpand(true)

        var selectedUser: UserListInfo? = null

        // A user id takes precedence over a plain email; if no user matches the id, selectedUser
        // stays null and setEmail receives null.
        if (userId.isNotEmpty()) {
            selectedUser = view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.findUserInfoById(userId)
            view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.setEmail(selectedUser?.name)
        } else if (email.isNotEmpty()) {
            view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.setEmail(email)
        }
        // Built locally from the launch flag, so the first page change gets the same options shape
        // as later changes from the view model.
        val fakeCheckResult = PassportAccountCheckResult().apply {
            isValidFlag = this@LoginSwitchFragment.isValidFlag()
        }
        handlePageChange(LoginSwitchPageChangeOptions(page = page, checkResult = fakeCheckResult, selectedUser = selectedUser, password = password))
    }

    fun getEmailInput(): EmailInputView? {
        return view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)
    }

    fun getPasswordInput(): EmailPasswordView? {
        return view?.findViewById<EmailPasswordEnableAutofillView>(R.id.etAutofillPassword)
    }

    fun computeSubFragmentScroll() {
        // Only a BaseLoginSwitchFragment gets a delayed scroll recompute; any other fragment, or
        // null, is ignored.
        if (currentSubFragment is BaseLoginSwitchFragment) {
            (currentSubFragment as BaseLoginSwitchFragment).delayComputeScrollY()
        }
    }

    private fun handlePageChange(options: LoginSwitchPageChangeOptions) {
        val page = options.page
        val checkResult = options.checkResult
        val selectedUser = options.selectedUser
        // The remember and password-mode flags are always added; the user id, valid flag and
        // password are added only when present, so sub fragments must handle their absence.
        val bundle = Bundle().apply {
            putBoolean(StringFog.decrypt(""), isRememberAccount())
            putBoolean(StringFog.decrypt(""), isPasswordMode())
        }
        if (selectedUser != null) {
            bundle.putString(StringFog.decrypt(""), selectedUser.userid)
        }
        checkResult?.let {
            bundle.putBoolean(StringFog.decrypt(""), checkResult.isValidFlag)
        }
        if (!options.password.isNullOrEmpty()) {
            bundle.putString(StringFog.decrypt(""), options.password)
        }
        // The email input is reset and the full-screen extract editor disabled before each swap.
        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.reSet()
        view?.findViewById<EmailInputEnableAutofillView>(R.id.llEmailName)?.editText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // Only pages 3, 4 and 5 replace the sub fragment; any other page leaves currentSubFragment
        // pointing at the previous one.
        when (page) {
            3, 4, 5 -> {
                currentSubFragment = RouteUtil.replaceSubFragment(this@LoginSwitchFragment, StringFog.decrypt(""), R.id.subContainer, bundle)
            }
        }
    }

    private fun getLoginViewModel(): EmailAccountViewModel {
        return viewModel
    }

    protected fun isPassportIntegrated(): Boolean {
        return passportIntegrated
    }

    private fun isRememberAccount(): Boolean {
        return rememberAccount
    }

    private fun isValidFlag(): Boolean {
        return validFlag
    }

    protected fun isPasswordMode():Boolean{
        return passwordMode
    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
