/*
 * Shows the account-binding screen: a passport (email or mobile) bind button or bound-status view,
 * and a list of the integrated third-party platforms. setup attaches click listeners and then
 * calls updateBindViews followed by updateGapVisibility. onAccountInfoChanged repeats that pair,
 * so the views follow the current accountInfo. A click stores the chosen action in
 * selectedPlatform and either opens security-password verification or acts at once.
 * onVerifySecurityPwdSuccess reads selectedPlatform back to resume the pending action, and
 * bindThirdParty and navigateToFragment clear it afterwards.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.widget.CommonHorizontalDriverView
import com.ixriza.sdk.user.base.widget.EmailAccountStatusView
import com.ixriza.sdk.user.base.widget.ShadowDrawable
import com.ixriza.sdk.user.base.widget.ThirdPartyRecyclerView
import com.ixriza.sdk.user.base.widget.UCGridItemDecoration
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter

class ThirdPartyBindFragment : BaseUCFragment() {


    override fun layoutId(): Int {
        return R.layout.uc_bind_fragment
    }

    /**
     * In landscape the header and both backgrounds are removed. Listeners are attached only when
     * passport is integrated, the same condition updateAccountStatusViews checks before it shows
     * either view.
     */
    override fun setup() {
        if (isLandscape()) {
            hideHeader()
            setRootBackground(null)
            setContentBackgroundColor(null)
        }
        if (passportIntegrated) {
            view?.findViewById<LinearLayout?>(R.id.llPassportBind)
                ?.setOnClickListener(bindClickListener)
            view?.findViewById<EmailAccountStatusView?>(R.id.llAccountStatus)
                ?.setOnClickListener(bindClickListener)
        }
        updateBindViews()
        updateGapVisibility()
    }



    /**
     * Both values are read once, when the fragment is constructed, so integration changes made
     * later are not seen by this instance.
     */
    private val thirdPartyList = LoginTypeMananger.getIntegratedThirdParties()
    private val passportIntegrated = LoginTypeMananger.hasPassportIntegrated()

    /**
     * Lazy because resources can only be read once the fragment is attached; the argument 2 gives
     * two columns, with spacing sized for thirdPartyList.size items.
     */
    private val twoColumnDecoration = lazy {
        UCGridItemDecoration(
            resources.getDimension(R.dimen.uc_bind_third_party_item_horizontal_space)
                .toInt(),
            resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
            2,
            thirdPartyList.size
        )
    }

    private val singleColumnDecoration = lazy {
        UCGridItemDecoration(
            0,
            resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
            1,
            thirdPartyList.size
        )
    }

    /**
     * Pending action carried across security-password verification: a platform name from the list,
     * the decrypted marker set by bindClickListener for the passport path, or null.
     */
    private var selectedPlatform: String? = null

    /**
     * Results whose fragmentSource does not match this screen's constant are ignored, and a failed
     * verification does nothing, leaving selectedPlatform as it was.
     */
    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        if (!TextUtils.equals(event.fragmentSource, StringFog.decrypt(""))) {
            return
        }
        if (event.verifySuccess) {
            if (selectedPlatform == StringFog.decrypt("")) {
                navigateToFragment()
            } else {
                bindThirdParty()
            }
        }
    }

    /**
     * Reads visibilities set by updateBindViews, so it must run after it. The gap shows only when
     * the guest hint is visible and either passport view is visible; for a non-guest account the
     * hint is gone, so the gap is gone.
     */
    private fun updateGapVisibility() {
        var isEmailBinded = false;
        if (view?.findViewById<TextView>(R.id.tvBindHint)?.visibility == View.VISIBLE) {
            isEmailBinded = (view?.findViewById<EmailAccountStatusView?>(R.id.llAccountStatus)?.visibility == View.VISIBLE || view?.findViewById<LinearLayout?>(
                R.id.llPassportBind
            )?.visibility == View.VISIBLE)
        }
        if (isEmailBinded) {
            view?.findViewById<View>(R.id.gap)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.gap)?.visibility = View.GONE
        }
    }

    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        updateBindViews()
        updateGapVisibility()
    }

    override fun handleBackPressed() {
        if (isLandscape()) {
            val parent = parentFragment as? AccountBindContainerFragment
            parent?.finish()
        } else {
            super.handleBackPressed()
        }
    }

    /**
     * Account-status views are updated first, then the guest hint; the third-party list is rebuilt
     * only when at least one third party is integrated.
     */
    private fun updateBindViews() {
        updateAccountStatusViews()
        view?.findViewById<TextView?>(R.id.tvBindHint)?.visibility = if (isGuestAccount()) View.VISIBLE else View.GONE

        if (LoginTypeMananger.hasThirdPartyIntegrated()) {
            updateThirdPartyViews()
        }
    }

    /**
     * Does nothing without passport integration, so both passport views keep their layout
     * visibility.
     */
    private fun updateAccountStatusViews() {
        if (!passportIntegrated) {
            return
        }
        // Either a bound email or a bound mobile shows the status view in place of the bind
        // button. Otherwise the button text follows the integrated channels: both gives the
        // placeholder title, email only gives the email text, and every other case gives the
        // unbound text.
        if (accountInfo != null && (accountInfo!!.hasBoundEmail() || accountInfo!!.hasBoundMobile())) {
            view?.findViewById<EmailAccountStatusView?>(R.id.llAccountStatus)?.visibility =
                View.VISIBLE
            view?.findViewById<LinearLayout?>(R.id.llPassportBind)?.visibility = View.GONE
            view?.findViewById<EmailAccountStatusView?>(R.id.llAccountStatus)
                ?.setAccountInfo(accountInfo)
            view?.findViewById<EmailAccountStatusView?>(R.id.llAccountStatus)
                ?.setIconVisible(!isLandscape())
        } else {
            view?.findViewById<EmailAccountStatusView?>(R.id.llAccountStatus)?.visibility =
                View.GONE
            view?.findViewById<LinearLayout?>(R.id.llPassportBind)?.visibility = View.VISIBLE
            if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
                view?.findViewById<TextView?>(R.id.btnEmail)
                    ?.setText(getStringById(R.string.sdk_uc_bind_placeholder_title))
            } else if (LoginTypeMananger.hasEmailIntegrated()) {
                view?.findViewById<TextView?>(R.id.btnEmail)
                    ?.setText(getStringById(R.string.sdk_uc_bind_btn_email))
            } else {
                view?.findViewById<TextView?>(R.id.btnEmail)
                    ?.setText(getStringById(R.string.sdk_status_unbound_info))
            }

        }
        // The shadow is drawn only on a visible bind button; the !! below relies on this check,
        // since a VISIBLE match means the view was found.
        if (view?.findViewById<LinearLayout?>(R.id.llPassportBind)?.visibility == View.VISIBLE) {
            ShadowDrawable.setShadowDrawable(
                view?.findViewById<LinearLayout?>(R.id.llPassportBind)!!,
                resources.getColor(R.color.uc_account_unbind_btn_color),
                resources.getDimension(R.dimen.uc_account_unbind_btn_radius).toInt(),
                resources.getColor(R.color.uc_account_unbind_btn_shadow_color),
                resources.getDimension(R.dimen.uc_account_unbind_btn_radius).toInt(),
                0,
                resources.getDimension(R.dimen.uc_account_unbind_btn_shadowy).toInt()
            )
        }
    }

    private fun updateThirdPartyViews() {
        // The label above the list appears only alongside passport views. Its divider line is
        // always shown in landscape, and in portrait only for non-guest accounts.
        if (passportIntegrated) {
            view?.findViewById<CommonHorizontalDriverView?>(R.id.llThirdLabel)?.visibility =
                View.VISIBLE
            view?.findViewById<CommonHorizontalDriverView?>(R.id.llThirdLabel)
                ?.setText(getStringById(R.string.sdk_uc_other_channel_info))

            if (isLandscape()) {
                view?.findViewById<CommonHorizontalDriverView?>(R.id.llThirdLabel)
                    ?.setShowDiverLine(true)
            } else {
                view?.findViewById<CommonHorizontalDriverView?>(R.id.llThirdLabel)
                    ?.setShowDiverLine(!isGuestAccount())
            }
        }
        val rv = view?.findViewById<ThirdPartyRecyclerView?>(R.id.rvThird)
        rv?.visibility = View.VISIBLE

        if (rv != null) {
            // Guest layout: a horizontal list, reversed by isRtl, limited to 5 items. A landscape
            // guest also gets the guest top margin on llThird.
            if (shouldUseGuestLayout()) {
                if (isGuestAccount()) {
                    if (isLandscape()) {
                        val llThirdLp =
                            view?.findViewById<LinearLayout?>(R.id.llThird)?.layoutParams as ViewGroup.MarginLayoutParams?
                        llThirdLp?.topMargin =
                            resources.getDimension(R.dimen.uc_bind_other_label_guest_top_margin)
                                .toInt()
                    }
                }
                rv.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL, isRtl()
                )
                rv.setMaxShowCount(5)
            } else {
                // Member layout: a full-width vertical list with horizontal margins on both sides.
                val margin = resources.getDimension(R.dimen.uc_bind_common_horizontal_margin)
                    .toInt()
                val rvlp =
                    rv.layoutParams as? ViewGroup.MarginLayoutParams
                rvlp?.let {
                    it.leftMargin = margin
                    it.rightMargin = margin
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                rv.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager
                        .VERTICAL, false
                )
                // Added only when the list has no decoration yet, so repeated refreshes from
                // onAccountInfoChanged do not stack vertical spacing.
                if (rv.itemDecorationCount == 0) {
                    rv.addItemDecoration(
                        UCGridItemDecoration(
                            0, resources.getDimension(
                                R.dimen.uc_bind_third_party_item_vertical_space
                            ).toInt(), 1, thirdPartyList.size
                        )
                    )
                }
                // A guest or a passport-integrated screen gets the standard label margin.
                // Otherwise portrait gets 0 and landscape gets the no-passport margin.
                val llThirdLp =
                    view?.findViewById<LinearLayout?>(R.id.llThird)?.layoutParams as ViewGroup.MarginLayoutParams?
                llThirdLp?.topMargin =
                    if (isGuestAccount() || passportIntegrated) resources.getDimension(R.dimen.uc_bind_other_label_top_margin)
                        .toInt() else if (!isLandscape()) 0 else resources.getDimension(R.dimen.uc_bind_other_label_no_passport_top_margin)
                        .toInt()

                // Overwrites the count of 5 in case this list was laid out as a guest list on an
                // earlier refresh.
                rv.setMaxShowCount(0)
            }
            // A new adapter is built on every refresh so it sees the current accountInfo and guest
            // flag.
            rv.adapter = ThirdPartyAdapter(
                requireContext(),
                accountInfo,
                thirdPartyList,
                shouldUseGuestLayout(),
                2,
                false,
                itemClickListener
            )
        }
    }

    /**
     * The item is cast to LoginTypeInfo, so the adapter must pass only that type.
     */
    private val itemClickListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClicked(position: Int, `object`: Any) {
            handleItemClick(
                position,
                `object` as LoginTypeInfo
            )
        }

        // Clicks while offline are ignored. The platform is stored before verification opens so
        // that onVerifySecurityPwdSuccess can resume the bind.
        fun handleItemClick(position: Int, loginTypeInfo: LoginTypeInfo) {
            if (!isNetworkConnected()) {
                return
            }
            selectedPlatform = loginTypeInfo.platform
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked) {
                openSecurityPwdVerify()
            } else {
                bindThirdParty()
            }
        }
    }

    /**
     * Clears any pending platform, then returns early when the account is already bound on an
     * integrated passport channel. For example, with only email integrated and a bound mobile, the
     * email check passes, the mobile check is skipped, and the flow continues.
     */
    private val bindClickListener: View.OnClickListener = View.OnClickListener { view: View? ->
        selectedPlatform = null
        //如果已经绑定了邮箱，则不关心是否集成了手机号
        if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
            if (accountInfo?.hasBoundEmail() == true) {
                return@OnClickListener
            }
            if (accountInfo?.hasBoundMobile() == true) {
                return@OnClickListener
            }
        }

        if (LoginTypeMananger.hasEmailIntegrated()) {
            if (accountInfo?.hasBoundEmail() == true) {
                return@OnClickListener
            }
        }

        if (LoginTypeMananger.hasMobileIntegrated()) {
            if (accountInfo?.hasBoundMobile() == true) {
                return@OnClickListener
            }
        }

        // When another third party is already bound and the security-password switch is on, the
        // passport marker is stored and verification opens; this happens before the network check.
        if (accountInfo?.hasBoundOtherThirdParty() == true && SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked
        ) {
            selectedPlatform = StringFog.decrypt("")
            openSecurityPwdVerify()
            return@OnClickListener
        }

        if (!isNetworkConnected()) {
            return@OnClickListener
        }
        navigateToFragment()
    }

    override fun isDialogStyle(): Boolean {
        return false
    }

    /**
     * Opens a decrypted route with a one-entry bundle; onVerifySecurityPwdSuccess accepts only
     * results whose fragmentSource matches this screen's constant.
     */
    private fun openSecurityPwdVerify() {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle)
    }

    /**
     * A throttled click returns before selectedPlatform is cleared, so the pending platform
     * survives. A null or empty platform binds nothing but is still cleared.
     */
    private fun bindThirdParty() {
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) return

        if (!selectedPlatform.isNullOrEmpty()) {
            // prepareBind runs before startBind for the same platform. The userId passed to
            // startBind is null when accountInfo is null.
            getThirdPartyViewModel().prepareBind(
                selectedPlatform!!,
                StringFog.decrypt(
                ""
            ))
            getThirdPartyViewModel().startBind(
                requireActivity(),
                selectedPlatform!!,
                accountInfo?.userId,
                StringFog.decrypt("")
            )


        }
        selectedPlatform = null
    }

    /**
     * Clears the selection after opening, so a later verification result cannot repeat this
     * navigation.
     */
    private fun navigateToFragment() {
        openFragment(StringFog.decrypt(""))
        selectedPlatform = null
    }

    private fun getTwoColumnDecoration(): UCGridItemDecoration {
        return twoColumnDecoration.value
    }

    private fun getSingleColumnDecoration(): UCGridItemDecoration {
        return singleColumnDecoration.value
    }

    /**
     * A null account counts as a guest. For example, a guest without passport integration gets
     * false and so the vertical list.
     */
    private fun shouldUseGuestLayout(): Boolean {
        return (accountInfo == null || accountInfo!!.isGuest) && passportIntegrated
    }

    /**
     * Unlike shouldUseGuestLayout, this ignores passport integration.
     */
    private fun isGuestAccount(): Boolean {
        return accountInfo == null || accountInfo?.isGuest == true
    }
}
