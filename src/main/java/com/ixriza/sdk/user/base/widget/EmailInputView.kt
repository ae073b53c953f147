/*
 * Email entry row that inflates its layout, hands its edit text to BaseInputView, and offers a
 * dropdown of cached accounts whose names pass the email check. Every lookup, the arrow's
 * visibility and the popup's contents come from getEmailList, which re-reads UserLoginCacheManager
 * on each call. The popup is built lazily and only once, so it copies the list as it stands at
 * that first access. An arrow tap opens the popup and disables the arrow, and the popup's dismiss
 * listener clears the selection and re-enables the arrow.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.EditTextUtil
import com.ixriza.sdk.user.ui.ItemClickListener
import kotlinx.android.synthetic.main.uc_common_input_email_view.view.*

open class EmailInputView : BaseInputView {
    // Receives the account picked from the popup; reSet sets it back to null.
    private var listener: EmailSelectedListener? = null

    // May be null; getEmailList then treats the cache as empty through the safe call and orEmpty.
    private val emailCacheService by lazy { UserLoginCacheManager.getInstance() }

    // Created on first access, from onSizeChanged, the arrow click or another popup call. The
    // trailing lambda dismisses the popup and hides the arrow whenever EmailListPopupWindow
    // invokes it.
    private val emailListPopupWindowLazy by lazy {
        EmailListPopupWindow(context, this, getEmailList().toMutableList(), object : ItemClickListener<UserListInfo> {
            // Notifies the listener, fills in the chosen name and clears focus, so the frame is
            // then drawn for the focus state after clearing.
            override fun onItemClicked(position: Int, item: UserListInfo) {
                listener?.onEmailSelected(item)
                this@EmailInputView.etEmail?.run {
                    setText(item.name)
                    clearFocus()
                }
                changeBoxFrameResource(this@EmailInputView.etEmail?.hasFocus())
            }
        }) {
            dismiss()
            this@EmailInputView.ivArrow?.visibility = GONE
        }.apply {
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                // Resets the arrow to unselected and the frame to unfocused. The arrow becomes
                // clickable again only 100 ms after dismissal.
                override fun onDismiss() {
                    this@EmailInputView.ivArrow?.isSelected = false
                    changeBoxFrameResource(false)
                    this@EmailInputView.ivArrow?.postDelayed({ this@EmailInputView.ivArrow?.isEnabled = true }, 100)
                }
            })
        }
    }

    // Keeps only entries whose name passes StringUtil.isEmailValid, recomputed on every call.
    private fun getEmailList(): List<UserListInfo> {
        return emailCacheService?.cachedUserList.orEmpty()
            .filter { StringUtil.isEmailValid(it.name) }
    }

    private var showExpand = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.uc_common_input_email_view, this)

        // The typed array is recycled in finally, so it is released even if reading the hint
        // throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EmailInputView)
        var textHint: CharSequence = ""
        try {
            textHint = ta.getString(R.styleable.EmailInputView_textHint) ?: ""
        } finally {
            ta.recycle()
        }
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        // Registers etEmail with BaseInputView before any listeners below depend on it.
        setEditText(etEmail)
        ivClose?.run {
            setOnClickListener {
                this@EmailInputView.etEmail?.setText("")
            }
        }
        ivArrow?.visibility = if (getEmailList().isEmpty()) GONE else VISIBLE
        ivArrow?.setOnClickListener {
            // On the first tap the arrow is unselected, so the popup opens below this view with a
            // vertical offset and the arrow is disabled. The arrow then flips to selected, and the
            // dismiss listener later flips it back to false.
            if (!it.isSelected) {
                hideSoftKeyword()
                getEmailListPopupWindow().showAsDropDown(this, 0,
                    resources.getDimension(R.dimen.uc_login_dialog_account_popup_offset_y).toInt())
                changeBoxFrameResource(true)
                it.isEnabled = false
            }
            it.isSelected = !it.isSelected
        }

        if (!TextUtils.isEmpty(textHint)) {
            etEmail?.hint = textHint
        }

        // Called during construction, so an override must not depend on state that a subclass
        // initializes in its own constructor.
        importantForAutofill()
    }

    // Keeps the popup exactly as wide as this view, creating the popup on the first size pass.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        getEmailListPopupWindow().setWidth(w)
    }

    override fun onAfterTextChanged(editable: Editable?) {
        super.onAfterTextChanged(editable)

        // The clear button shows only for non-empty text in a focused field; if etEmail is null
        // the focus test defaults to true.
        ivClose?.apply {
            visibility = if (!TextUtils.isEmpty(editable?.toString())
                && (etEmail?.hasFocus() ?: true)) VISIBLE else GONE
        }
        afterTextChanged?.onAfterTextChanged(editable?.toString())
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        super.onFocusChanged(v, hasFocus)
        // On focus gain with non-empty text the clear button appears; on focus loss it always
        // hides.
        ivClose?.apply {
            visibility = if (hasFocus && !TextUtils.isEmpty(etEmail?.text?.toString())) View.VISIBLE else View.GONE
        }

        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    override fun setBoxFrameResource(resId: Int) {
        llRoot?.setBackgroundResource(resId)
    }

    // Default opts the field out of autofill; EmailInputEnableAutofillView overrides this.
    open fun importantForAutofill() {
        EditTextUtil.setAutoFill(
            this.etEmail,
            View.IMPORTANT_FOR_AUTOFILL_NO
        )
    }

    fun getEmail(): String {
        // Returns trimmed text, or an empty string when the field is absent.
        return etEmail?.text?.toString()?.trim() ?: ""
    }

    fun setEmail(email: String?) {
        etEmail?.setText(email)
    }

    // Takes the final entry of the filtered list, shows its name and clears focus. With an empty
    // list it returns null and leaves the text as it is.
    fun selectedLastLoginUserInfo(): UserListInfo? {
        return with(getEmailList()) {
            if (isNotEmpty()) {
                val last = last()
                this@EmailInputView.etEmail?.run {
                    setText(last.name)
                    clearFocus()
                }
                last
            } else {
                null
            }
        }
    }

    fun setEmailSelectedListener(listener: EmailSelectedListener?) {
        this.listener = listener
    }

    fun toggleExpand(show: Boolean) {
        this.showExpand = show
        ivArrow?.visibility = (if (getEmailList().isNotEmpty() && show) VISIBLE else GONE)
    }

    fun dismiss() = getEmailListPopupWindow().dismiss()

    fun findUserInfo(name: String?, encryptMobile: String?): UserListInfo? {
        return name?.takeIf { it.isNotEmpty() }
            ?.let { _ ->
                with(getEmailList()) {
                    if (isEmpty()) {
                        null
                    } else {
                        firstOrNull {
                            if (encryptMobile.isNullOrEmpty()) {
                                TextUtils.equals(it.name, name)
                            } else {
                                TextUtils.equals(it.name, name) && TextUtils.equals(it.encryptMobile, encryptMobile)
                            }
                        }
                    }
                }
            }
    }

    // A null or empty id gives null; otherwise the first entry whose userid equals it.
    fun findUserInfoById(userId: String?): UserListInfo? {
        return userId?.takeIf { it.isNotEmpty() }
            ?.let { _ ->
                with(getEmailList()) {
                    if (isEmpty()) {
                        null
                    } else {
                        firstOrNull { TextUtils.equals(it.userid, userId) }
                    }
                }
            }
    }

    // Enabling removes the watcher before adding it so it is never registered twice. It does not
    // restore the hint or the arrow that disabling cleared.
    fun setCanEditable(canEditable: Boolean) {
        etEmail?.isEnabled = canEditable

        if (canEditable) {
            ivClose?.apply {
                visibility = if (etEmail?.text.toString().isNotEmpty() && etEmail?.hasFocus() ?: true) {
                    VISIBLE
                } else {
                    GONE
                }
            }
            etEmail?.run {
                removeTextChangedListener(textWatcher)
                addTextChangedListener(textWatcher)
                onFocusChangeListener = textFocusChangeListener
            }
        } else {
            ivClose?.visibility = GONE
            etEmail?.run {
                hint = ""
                removeTextChangedListener(textWatcher)
                onFocusChangeListener = null
            }
            ivArrow?.visibility = GONE
        }
    }

    // Drops every callback this view and its base hold, so none outlive the current screen.
    fun reSet() {
        setEmailSelectedListener(null)
        setEditTextAfterTextChanged(null)
        setNextFocusEditText(null)
        setImeActionDoneAndRelatedButton(null)
        setEditTextFocusChangeListener(null)
    }

    // Forwards to the popup, building it first if needed.
    fun setShowPopupListMaxCount(maxCount: Float) {
        getEmailListPopupWindow().setShowMaxCount(maxCount)
    }

    private fun hideSoftKeyword() {
        etEmail?.apply {
            // Any exception from closing the keyboard is swallowed, so opening the popup still
            // proceeds.
            try {
                AppUtil.closeInputMethod(this)
            } catch (e: Exception) {
                // failures while closing the keyboard are ignored
            }
        }
    }

    private fun getEmailListPopupWindow(): EmailListPopupWindow {
        return emailListPopupWindowLazy
    }

    // Implemented by callers that want to know which cached account was picked from the popup.
    interface EmailSelectedListener {
        fun onEmailSelected(userListInfo: UserListInfo)
    }
}
