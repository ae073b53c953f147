/*
 * Provides the email verification-code input row: an edit text, a clear icon and a countdown
 * button that triggers sending a code. The host registers a send action with setSendVerifyAction
 * and calls start to begin the countdown. The button then counts down from countDownSec, showing
 * whole seconds in the disabled colour, and when it finishes it shows the resend label in the
 * normal colour. Text and focus callbacks from BaseInputView keep the clear icon shown only while
 * the field has text and focus.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.EditTextUtil

class EmailVerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseInputView(context, attrs, defStyle) {

    private val resendText: String
    private val countDownTextColor = StringFog.decrypt("")

    private var sendVerifyCode: (() -> Unit)? = null

    /**
     * Changes made after construction are pushed straight to the button. The initial 60 is not a
     * setter call, so init pushes it separately.
     */
    var countDownSec: Int = 60
        set(value) {
            field = value
            findViewById<CountDownButton>(R.id.btnCountDown)?.setCountDownSecs(value)
        }

    init {
        LinearLayout.inflate(context, R.layout.uc_common_input_code, this)

        resendText = resources.getString(R.string.sdk_resend_linkbutton)

        setEditText(findViewById(R.id.etVerifyCode))
        findViewById<CountDownButton>(R.id.btnCountDown)?.setCountDownSecs(countDownSec)
        findViewById<CountDownButton>(R.id.btnCountDown)?.setAction(object : CountDownButton.Action {
            override fun onFinish() {
                findViewById<CountDownButton>(R.id.btnCountDown)?.text = resendText
                setTextColor(R.color.uc_common_send_vcode_btn_font_color)
            }

            // Runs on each tick and re-applies the disabled colour. Integer division floors, so
            // 59999 ms left shows as 59.
            override fun format(millisUntilFinished: Long): CharSequence {
                setTextColor(R.color.uc_common_send_vcode_btn_disabled_font_color)
                return "${millisUntilFinished / 1000}"
            }
        })

        // A click only runs the registered action; the countdown itself begins only when start is
        // called.
        findViewById<CountDownButton>(R.id.btnCountDown)?.setOnClickListener {
            sendVerifyCode?.invoke()
        }

        // Clear button and event
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            findViewById<EditText>(R.id.etVerifyCode)?.setText("")
        }

        findViewById<EditText>(R.id.etVerifyCode)?.hint =
            resources.getString(R.string.sdk_uc_emailCode_inputbox)

        // auto fill
        EditTextUtil.setAutoFill(findViewById<EditText>(R.id.etVerifyCode), View.IMPORTANT_FOR_AUTOFILL_NO)
    }

    override fun onAfterTextChanged(s: Editable?) {
        super.onAfterTextChanged(s)
        // hasFocus() != false treats a missing edit text as focused, so the icon then depends only
        // on the text being non-empty.
        findViewById<ImageView>(R.id.ivClose)?.visibility =
            if (!TextUtils.isEmpty(s?.toString()) && findViewById<EditText>(R.id.etVerifyCode)?.hasFocus() != false)
                View.VISIBLE else View.GONE

        afterTextChanged?.onAfterTextChanged(s?.toString())
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        super.onFocusChanged(v, hasFocus)
        findViewById<ImageView>(R.id.ivClose)?.visibility =
            if (hasFocus && !TextUtils.isEmpty(findViewById<EditText>(R.id.etVerifyCode)?.text?.toString()))
                View.VISIBLE else View.GONE
        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    override fun setBoxFrameResource(resId: Int) {
        findViewById<LinearLayout>(R.id.ll_vcode_bar)?.setBackgroundResource(resId)
    }

    fun setSendVerifyAction(action: () -> Unit) {
        this.sendVerifyCode = action
    }

    fun getVerifyCode(): String {
        return findViewById<EditText>(R.id.etVerifyCode)?.text?.toString() ?: ""
    }

    /**
     * Begins the countdown shown on the button; format and onFinish then update its label and
     * colour.
     */
    fun start() {
        findViewById<CountDownButton>(R.id.btnCountDown)?.start()
    }

    fun stop() {
        findViewById<CountDownButton>(R.id.btnCountDown)?.stop()
    }

    fun setSendText(text: String) {
        findViewById<CountDownButton>(R.id.btnCountDown)?.text = text
    }

    fun setEnable(enable: Boolean) {
        findViewById<CountDownButton>(R.id.btnCountDown)?.isEnabled = enable
    }

    /**
     * Compares first so the per-tick call from format does not reset the same colour every second.
     */
    private fun setTextColor(colorId: Int) {
        var color = resources.getColor(colorId)
        if (findViewById<CountDownButton>(R.id.btnCountDown)?.currentTextColor != color) {
            findViewById<CountDownButton>(R.id.btnCountDown)?.setTextColor(color)
        }
    }
}
