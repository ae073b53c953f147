/*
 * A phone-number input widget that pairs a country area-code selector with a drop-down of cached
 * accounts that have a mobile number. The constructor inflates the layout, reads an optional hint
 * attribute and wires the clear, area and arrow clicks. Choosing an entry in the drop-down fills
 * the field and notifies the selection listener. Dismissing the drop-down resets the arrow and
 * re-enables it shortly after. setCanEditable switches between an editable and a read-only look,
 * reattaching or removing the inherited text watcher and focus listener.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.EditTextUtil
import com.ixriza.sdk.user.ui.ItemClickListener
import kotlinx.android.synthetic.main.uc_common_input_area_mobile_view.view.*

/**
 * Desc: 手机号输入框(带区号)
 */
open class AreaMobileInputView : BaseInputView {

    private var showExpand = false

    // Last value passed to setCountry. The displayed area code comes from it, but setAreaCode can
    // change that text on its own.
    private var country: CountryMobileAreaCodeInfo? = null
    // Runs when the area layout is tapped, after the keyboard is closed. When it is null, the tap
    // only hides the keyboard.
    private var countryClickListener: (() -> Unit)? = null

    // Resolved once, on first use. When it is null, getEmailList returns an empty list.
    private val emailCacheService: UserLoginCacheManager? by lazy { emailCacheService() }
    internal var listener: EmailInputView.EmailSelectedListener? = null

    // Built on first access from a copy of the mobile list taken at that moment. onSizeChanged
    // touches it, so it usually exists after the first layout.
    private val emailListPopupWindow: EmailListPopupWindow by lazy {
        EmailListPopupWindow(context, this, getEmailList().toMutableList(), object : ItemClickListener<UserListInfo> {
            override fun onItemClicked(position: Int, item: UserListInfo) {
                listener?.onEmailSelected(item)
                etMobile?.setText(item.mobile)
                // Focus is cleared before the frame update, so the hasFocus value passed next
                // normally selects the unfocused frame.
                etMobile?.clearFocus()
                changeBoxFrameResource(etMobile?.hasFocus())
            }
        }, {
            // This second callback closes the popup and also hides the arrow.
            dismiss()
            ivArrow?.visibility = View.GONE
        }).apply {
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    ivArrow?.isSelected = false
                    changeBoxFrameResource(false)
                    // The arrow was disabled while the popup was open. It is re-enabled only after
                    // 100 ms, so a click arriving together with the dismissal is ignored.
                    ivArrow?.postDelayed({
                        ivArrow?.isEnabled = true
                    }, 100L)
                }
            })
            setMobile(true)
        }
    }

    // Keeps only cached users whose mobile is neither null nor empty. A null service or a null
    // cached list gives an empty list. The arrow visibility, the popup contents and both lookups
    // read from this list.
    internal fun getEmailList(): List<UserListInfo> {
        return emailCacheService?.cachedUserList?.filter { !it.mobile.isNullOrEmpty() }
            ?: emptyList()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Inflates into this view, so the synthetic references such as etMobile resolve only after
        // this call.
        View.inflate(context, R.layout.uc_common_input_area_mobile_view, this)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MobileInputView)
        var mobileHint = ""
        // The typed array is recycled in finally even if reading fails. A missing attribute
        // becomes "", which leaves the layout's own hint unchanged.
        try {
            mobileHint = typedArray.getString(R.styleable.MobileInputView_mobileHint) ?: ""
        } finally {
            typedArray.recycle()
        }
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        setEditText(etMobile)
        ivClose?.setOnClickListener {
            etMobile?.setText("")
        }
        layoutArea?.setOnClickListener {
            hideSoftKeyword()
            countryClickListener?.invoke()
        }
        if (!TextUtils.isEmpty(mobileHint)) {
            etMobile?.hint = mobileHint
        }
        // Checked once at construction; toggleExpand recomputes it later. The arrow shows only
        // when at least one cached account has a mobile.
        if (getEmailList().isEmpty()) {
            ivArrow?.visibility = View.GONE
        } else {
            ivArrow?.visibility = View.VISIBLE
        }

        // Opening closes the keyboard, drops the popup below this whole view with a vertical
        // offset from a dimension resource, and disables the arrow. The selected flag flips on
        // every click, and the dismiss listener resets it to false.
        ivArrow?.setOnClickListener {
            if (!it.isSelected) {
                hideSoftKeyword()
                val locations = IntArray(2)
                getLocationOnScreen(locations)
                emailListPopupWindow.showAsDropDown(this, 0, resources.getDimension(R.dimen.uc_login_dialog_account_popup_offset_y).toInt())
                changeBoxFrameResource(true)
                ivArrow?.isEnabled = false
            }
            it.isSelected = !it.isSelected
        }
        if (!TextUtils.isEmpty(mobileHint)) {
            etMobile?.hint = mobileHint
        }
        importantForAutofill()
    }

    // The clear icon shows only while the field is enabled, non-empty and focused. When the field
    // is disabled, its visibility is left as it was. The text callback fires in every case.
    override fun onAfterTextChanged(editable: Editable?) {
        super.onAfterTextChanged(editable)
        if (etMobile?.isEnabled == true) {
            if (TextUtils.isEmpty(editable?.toString())) {
                ivClose?.visibility = View.GONE
            } else {
                if (etMobile?.hasFocus() == true) {
                    ivClose?.visibility = View.VISIBLE
                } else {
                    ivClose?.visibility = View.GONE
                }
            }
        }
        afterTextChanged?.onAfterTextChanged(editable?.toString())
    }

    // The external focus listener is notified only while the field is enabled.
    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        super.onFocusChanged(v, hasFocus)
        if (etMobile?.isEnabled == true) {
            ivClose?.visibility = when {
                hasFocus -> if (!TextUtils.isEmpty(etMobile?.text?.toString())) View.VISIBLE else View.GONE
                else -> View.GONE
            }
            focusChangeListener?.onFocusChange(v, hasFocus)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // popupwindow宽度与输入框保持一致
        emailListPopupWindow.width = w
    }

    // Draws the frame on the inner llRoot rather than on this view.
    override fun setBoxFrameResource(resId: Int) {
        llRoot?.setBackgroundResource(resId)
    }

    // Open so subclasses can change it. By default the field is excluded from autofill.
    open fun importantForAutofill() {
        EditTextUtil.setAutoFill(etMobile, View.IMPORTANT_FOR_AUTOFILL_NO)
    }
    /**
     * get mobile
     */
    fun getMobile(): String {
        // Surrounding whitespace is trimmed, and a missing field gives "".
        return etMobile?.text?.trim()?.toString() ?: ""
    }

    fun setMobile(mobile: String?) {
        etMobile?.setText(mobile)
    }

    fun getAreaCode(): String {
        // Returns the displayed text, which can differ from country?.areaCode after a direct
        // setAreaCode call.
        return tv_area?.text?.toString() ?: ""
    }

    fun setAreaCode(areaCode: String?) {
        tv_area?.text = areaCode
    }

    fun setAreaIcon(icon:String?) {
        // The icon is loaded only when the layout contains ivAreaIcon.
        if (findViewById<ImageView>(R.id.ivAreaIcon) != null) {
            Glide.with(context).load(icon).into(findViewById<ImageView>(R.id.ivAreaIcon))
        }
    }

    // Keeps the stored country, the area text and the icon in step.
    fun setCountry(country: CountryMobileAreaCodeInfo?) {
        this.country = country
        setAreaCode(country?.areaCode)
        setAreaIcon(country?.icon)
    }

    fun getCountry(): CountryMobileAreaCodeInfo? {
        return country
    }

    fun setCountryClickListener(listener : () -> Unit) {
        this.countryClickListener = listener
    }
    // Passing true restores the decorations and the listeners. Passing false hides them, clears
    // the hint, detaches the watcher and focus listener, and adjusts margins.
    fun setCanEditable(canEdit:Boolean) {
        etMobile?.isEnabled = canEdit
        layoutArea?.isClickable = canEdit
        layoutArea?.isEnabled = canEdit
        if (canEdit) {
            ivClose?.visibility = if (etMobile?.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            ivAreaArrow?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.vDivider)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAreaIcon)?.visibility = View.VISIBLE
            // Removing the watcher before adding it keeps repeated true calls from registering it
            // twice.
            etMobile?.removeTextChangedListener(textWatcher)
            etMobile?.addTextChangedListener(textWatcher)
            etMobile.onFocusChangeListener = textFocusChangeListener
        } else {
            ivClose?.visibility = View.GONE
            ivAreaArrow?.visibility = View.GONE
            ivArrow?.visibility = View.GONE
            findViewById<TextView>(R.id.vDivider)?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivAreaIcon)?.visibility = View.GONE
            etMobile?.hint = ""
            etMobile?.removeTextChangedListener(textWatcher)
            etMobile.onFocusChangeListener = null
            // The margins change only when etMobile sits in LinearLayout params. In RTL, the area
            // layout takes the remaining width and aligns right.
            val layoutParams: LinearLayout.LayoutParams? = etMobile?.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.leftMargin = resources.getDimension(R.dimen.uc_email_input_icon_start_margin).toInt()
            layoutParams?.rightMargin = 0
            if (IxriZaCore.isRTL()) {
                layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.weight = 0f
                val arealayoutParams: LinearLayout.LayoutParams? = layoutArea?.layoutParams as? LinearLayout.LayoutParams
                arealayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                arealayoutParams?.weight = 1f
                layoutArea?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    fun setEditTextGravity(gravity: Int) {
        etMobile?.gravity = gravity
    }

    fun setSelectedListener(listener: EmailInputView.EmailSelectedListener?) {
        this.listener = listener
    }

    fun toggleExpand(show: Boolean) {
        showExpand = show
        // The arrow is visible only when show is true and the mobile list is non-empty.
        ivArrow?.visibility = if (getEmailList().isEmpty() || !show) View.GONE else View.VISIBLE
    }

    fun dismiss() {
        emailListPopupWindow.dismiss()
    }

    /**
     * 根据账号，找到对应的缓存数据
     */
    fun findUserInfo(name: String?, encryptMobile: String?): UserListInfo? {
        // An empty or null name always returns null. For example, with name "a" and no
        // encryptMobile, the first entry whose mobile is "a" wins. With encryptMobile "x", both
        // mobile and encryptMobile must match.
        if (name.isNullOrEmpty()) {
            return null
        }
        val list = getEmailList()
        if (list.isNullOrEmpty()) {
            return null
        } else {
            return list.firstOrNull {
                if (encryptMobile.isNullOrEmpty()) {
                    TextUtils.equals(it.mobile, name)
                } else {
                    TextUtils.equals(it.mobile, name) && TextUtils.equals(
                        it.encryptMobile,
                        encryptMobile
                    )
                }
            }
        }
    }

    /**
     * 根据用户编号找到对应的缓存数据
     */
    fun findUserInfoById(userId: String?): UserListInfo? {
        if (userId.isNullOrEmpty()) {
            return null
        }
        // Searches only cached entries that have a mobile, matching on userid.
        val list = getEmailList()
        if (list.isNullOrEmpty()) {
            return null
        } else {
            return list.firstOrNull {
                TextUtils.equals(it.userid, userId)
            }
        }
    }

    // Clears the selection listener and every callback registered through the inherited setters.
    fun reSet() {
        setSelectedListener(null)
        setEditTextAfterTextChanged(null)
        setNextFocusEditText(null)
        setImeActionDoneAndRelatedButton(null)
        setEditTextFocusChangeListener(null)
    }

    fun setShowPopupListMaxCount(maxCount: Float) {
        // Forwards to the popup, creating it first if needed.
        emailListPopupWindow.setShowMaxCount(maxCount)
    }

    private fun hideSoftKeyword(){
        if (etMobile != null) {
            // Any exception from closing the input method is swallowed, so the click handlers that
            // call this still go on to run.
            try {
                AppUtil.closeInputMethod(etMobile)
            } catch (e: Exception) {
            }
        }
    }
}
