/*
 * Runs the first step of binding an email address. The user types an address, and the next button
 * first checks its format locally, then asks the activity-scoped EmailAccountViewModel to check
 * the identify id. The answer arrives through identifyIdBindCheckLiveData, and handleBindCheck
 * turns its flags into either a toast or a bundle for the next fragment. The view model's loading
 * state drives the next button's spinner and the mobile button's enabled state. Keyboard focus and
 * scrolling are handled again after the enter animation and whenever the fragment is shown.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.viewmodels.EmailAccountViewModel
import com.ixriza.sdk.user.viewmodels.ReportViewModel
import kotlinx.android.synthetic.main.uc_bind_step_one_view.*

class BindEmailStepOneFragment : BaseFragment() {

    // Scoped to the activity, so fragments hosted by the same activity share these LiveData
    // instances.
    private val emailViewModel by viewModels<EmailAccountViewModel>({ requireActivity() })
    private val pageViewModel by viewModels<ReportViewModel>({ requireActivity() })
    private val loadingStateObserver = Observer<Int> { state ->
        setLoadingState(state)
    }
    // Read from the arguments once, on first access; missing arguments or a missing key give
    // false, which hides the mobile button.
    private val showMobileButtonArg by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    override fun layoutId(): Int = R.layout.uc_bind_step_one_view

    override fun setup() {
        llEmail?.also { emailInputView ->
            emailInputView.toggleExpand(false)
        }
        llEmail?.also { emailInputView ->
            emailInputView.editText?.hint =
                getStringById(R.string.sdk_uc_email_inputbox)
        }
        llEmail?.also { emailInputView ->
            emailInputView.setImeActionDoneAndRelatedButton(btnNext)
        }
        // Starts disabled and is linked to the email field's text through addRelatedEditText.
        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llEmail?.editText)
        btnNext.setOnClickListener {
            closeInput()
            pageViewModel.reportEvent(
                StringFog.decrypt(""),
                StringFog.decrypt("")
            )
            // A bad format marks the field with an error and returns, so no identify-id check is
            // sent.
            if (!emailViewModel.checkEmail(requireActivity(), llEmail.email)) {
                llEmail?.setTextRuleError()
                return@setOnClickListener
            }
            emailViewModel.checkIdentifyId(requireActivity(), llEmail.email, StringFog.decrypt(""))
        }
        btnMobile?.visibility =
            if (showMobileButtonArg) View.VISIBLE else View.GONE
        btnMobile?.setOnClickListener {
            // Posts page 2 to the shared page-change LiveData; the page switch itself happens in
            // that LiveData's observers.
            emailViewModel.emailMobilePageChangeLiveData.postValue(2)
        }
        emailViewModel.identifyIdBindCheckLiveData.observe(this) { result ->
            handleBindCheck(result)
        }
        emailViewModel.loadingStateLiveData.observe(this, loadingStateObserver)
        // 当键盘弹出时，确保控件出现在视野内
        mRootView?.also { userCenterAuthLoginView ->
            llEmail?.also { emailInputView ->
                emailInputView.setAutoScrollConfig(
                    userCenterAuthLoginView.parent.parent as View,
                    btnMobile
                )
            }
        }
    }

    // Branch order decides the outcome: passportcreated wins, then validflag, then bindflag. For
    // example, passportcreated false, validflag false and bindflag true opens the next step with
    // isExist, isGameExist and isVerifyEmail all true. The mobile button is re-enabled in every
    // case.
    private fun handleBindCheck(result: IdentifyIdBindCheckResult) {
        btnMobile?.isEnabled = true
        when {
            result.passportcreated -> {
                val account = AccountManager.getInstance().loginedAccount
                // A logged-in non-guest account only gets a toast here, and no next step is
                // opened.
                if (account != null && !account.isGuest) {
                    ToastUtil.showToast(activity, getString(R.string.sdk_email_has_been_used_message), Toast.LENGTH_LONG)
                } else if (result.projectExisted) {
                    ToastUtil.showToast(activity, getString(R.string.sdk_uc_hint_reg_email_registered), Toast.LENGTH_LONG)
                } else {
                    // validflag is cleared before openNextStep, so this path always puts false in
                    // the bundle's validity entry.
                    result.apply { validflag = false }.also {
                        openNextStep(result, isExist = true, isGameExist = true, isVerifyEmail = false)
                    }
                }
            }

            result.validflag -> {
                if (result.bindflag) {
                    openNextStep(result, isExist = false, isGameExist = false, isVerifyEmail = false)
                } else {
                    openNextStep(result, isExist = true, isGameExist = false, isVerifyEmail = false)
                }
            }

            result.bindflag -> {
                openNextStep(result, isExist = true, isGameExist = true, isVerifyEmail = true)
            }

            else -> {
                openNextStep(result, isExist = true, isGameExist = false, isVerifyEmail = false)
            }
        }
    }

    // Closes the keyboard, packs the typed email, result.validflag and the three flags into one
    // bundle, then hands that bundle to openFragment.
    private fun openNextStep(result: IdentifyIdBindCheckResult, isExist: Boolean, isGameExist: Boolean, isVerifyEmail: Boolean) {
        closeInput()
        Bundle().apply {
            putString(StringFog.decrypt(""), llEmail?.email)
            putBoolean(StringFog.decrypt(""), result.validflag)
            putBoolean(StringFog.decrypt(""), isExist)
            putBoolean(StringFog.decrypt(""), isGameExist)
            putBoolean(StringFog.decrypt(""), isVerifyEmail)
            openFragment(StringFog.decrypt(""), this)
        }
    }

    private fun setLoadingState(state: Int) {
        // Only state 1 counts as loading, which starts the spinner and locks the mobile button;
        // every other value stops the spinner and unlocks it.
        if (state != 1) {
            btnMobile?.isEnabled = true
            btnNext?.stop()
        } else {
            btnMobile?.isEnabled = false
            btnNext?.start()
        }
    }

    // Portrait only: an empty email field gets focus and the keyboard, while a filled field keeps
    // the keyboard closed.
    override fun onAnimationEnd(animation: Animation?) {
        if (isLandscape()) {
            // 默认不弹出虚拟键盘
            return
        }
        if (TextUtils.isEmpty(llEmail?.email)) {
            llEmail?.editText?.requestFocus()
            openInput(llEmail?.editText)
        } else {
            closeInput()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isLandscape()) {
                // 默认不弹出虚拟键盘
                return
            }
            // Reuses the animation-end keyboard logic when the fragment is shown again; null is
            // passed because no animation is involved.
            onAnimationEnd(null)
            scrollToFocusedInput()
        }
    }

    fun scrollToFocusedInput() {
        // Scrolling is only adjusted while the email field holds focus.
        if (llEmail?.editText != activity?.currentFocus) {
            return
        }
        postDelayed(100L, {
            // Measured 100 ms later; a null offset from the helper is treated as 0.
            val scrollOffset = ScrollerViewHelper.computeOpenedKeyboardScrollY(requireActivity(), mRootView, btnMobile) ?: 0
            // Posts a non-zero offset, or posts 0 when the keyboard is hidden. A zero offset while
            // the keyboard is visible posts nothing.
            if (scrollOffset != 0 || !keyboardVisible) {
                // 键盘没弹出或键盘完全弹出时调用
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, scrollOffset)
            }
        })
    }

    override fun onDestroyView() {
        // The invisible-page report is sent only if the fragment was showing when its view is
        // destroyed.
        if (!isHidden) {
            pageViewModel.reportPageVisible(false, StringFog.decrypt(""))
        }
        super.onDestroyView()
    }
}
