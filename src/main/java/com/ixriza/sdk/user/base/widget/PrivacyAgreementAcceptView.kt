/*
 * Shows a checkbox next to an agreement sentence. In that sentence the user-agreement and
 * privacy-policy labels are coloured, tappable links that open web pages through SocialProvider,
 * and tapping the rest of the sentence toggles the checkbox. initSpanText builds the spans once
 * during init by finding the two labels in order, searching for the second after the end of the
 * first. Check changes, whether from the box or the text, reach the listener set by
 * setCheckedChangeListener, and isAcceptPrivacyTerms lets a form refuse to proceed while the
 * visible box is unchecked.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.provider.SocialProvider
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.viewmodels.f

class PrivacyAgreementAcceptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private var listener: ((Boolean) -> Unit)? = null

    private var viewModel: f? = null

    private val termsTextTouch: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Fast repeat taps rejected by the throttler are ignored. With no view model set, a
            // null page argument is passed on.
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
                return
            }
            SocialProvider.openWebPage(context, viewModel?.b())
        }

        // Skipping super leaves the link with no underline and no default link colour; the colour
        // comes from the ForegroundColorSpan instead.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    private val privacyTextTouch: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
                return
            }
            SocialProvider.openWebPage(context, viewModel?.c())
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    init {
        LinearLayout.inflate(context, R.layout.uc_privacy_terms_accept_entry, this)
        initSpanText(context)

        val checkBox = findViewById<CheckBox>(R.id.cbPrivacyTerms)
        checkBox.setOnCheckedChangeListener { buttonView, isChecked -> listener?.invoke(isChecked) }
    }

    private fun initSpanText(context: Context) {
        val privacyLabel = getStringById(context, R.string.sdk_uc_privacy_policy_label)
        val userLabel = getStringById(context, R.string.sdk_uc_user_agreement_label)

        var spanText = SpannableString.valueOf(
            StringUtil.documentReplace(
                getStringById(context, R.string.sdk_uc_privacy_agreement_label),
                userLabel,
                privacyLabel
            )
        )

        // When the user label is missing, the start becomes the full length, so the leading toggle
        // span covers the whole sentence.
        var userLabelStart = spanText.indexOf(userLabel)
        if (userLabelStart == -1) {
            userLabelStart = spanText.length
        }

        // Tapping the plain text before the links toggles the checkbox
        if (userLabelStart > 0) {
            spanText.setSpan(
                OtherTextTouchClickableSpan(),
                0,
                userLabelStart,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        var spanPrivacy = setColorAndClickSpanText(spanText, termsTextTouch, userLabel, 0)

        // Tapping the plain text after the links toggles the checkbox
        if (spanPrivacy.third > 0) {
            spanPrivacy = setColorAndClickSpanText(
                spanPrivacy.first,
                privacyTextTouch,
                privacyLabel,
                spanPrivacy.third
            )

            // Spans are added to spanText directly because the Triple's first element is that same
            // object.
            if (spanPrivacy.second > 0 && spanPrivacy.third < spanText.length) {
                spanText.setSpan(
                    OtherTextTouchClickableSpan(),
                    spanPrivacy.third,
                    spanText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }

        findViewById<TextView>(R.id.tvPrivacyTerms).text = spanPrivacy.first
        // ClickableSpan clicks only fire once LinkMovementMethod is set, and the transparent
        // highlight avoids a tint on tap.
        findViewById<TextView>(R.id.tvPrivacyTerms).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tvPrivacyTerms).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setColorAndClickSpanText(
        spanText: SpannableString,
        clickObj: ClickableSpan,
        searchText: String,
        searchStartIndex: Int
    ): Triple<SpannableString, Int, Int> {
        val colorSpan = ForegroundColorSpan(Color.parseColor(StringFog.decrypt("")))
        // Returns the input text with the found start and end. Marking is skipped when the label
        // is absent (firstIndex -1) or searchText is empty, since lastIndex then equals
        // firstIndex.
        val firstIndex = spanText.indexOf(searchText, searchStartIndex)
        val lastIndex = firstIndex + searchText.length

        if (searchStartIndex <= firstIndex && lastIndex > firstIndex) {
            spanText.setSpan(clickObj, firstIndex, lastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spanText.setSpan(colorSpan, firstIndex, lastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return Triple(spanText, firstIndex, lastIndex)
    }

    fun isChecked(): Boolean {
        val checkBox = findViewById<CheckBox>(R.id.cbPrivacyTerms)
        return checkBox.isChecked
    }

    fun setChecked(isChecked: Boolean) {
        val checkBox = findViewById<CheckBox>(R.id.cbPrivacyTerms)
        checkBox.isChecked = isChecked
    }

    fun setCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun setViewModel(viewModel: f) {
        this.viewModel = viewModel
    }

    /**
     * Only a visible view enforces acceptance. When hidden or gone it returns true; when visible
     * and unchecked it shows a short toast and returns false.
     */
    fun isAcceptPrivacyTerms(): Boolean {
        if (visibility == View.VISIBLE && !isChecked()) {
            ToastUtil.showToast(context, getStringById(context, R.string.sdk_uc_privacy_agreement_accept_hint), Toast.LENGTH_SHORT)
            return false
        }

        return true
    }

    /**
     * Flipping isChecked fires the checkbox listener, so the registered listener also hears taps
     * on the plain text.
     */
    private inner class OtherTextTouchClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            findViewById<CheckBox>(R.id.cbPrivacyTerms).isChecked =
                !findViewById<CheckBox>(R.id.cbPrivacyTerms).isChecked
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
