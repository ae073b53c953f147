/*
 * Provides a single-line search box with a clear icon, laid out horizontally and centred
 * vertically. The hint comes from the textHint attribute of the EmailInputView styleable. The
 * clear icon empties the field, refocuses it and opens the soft keyboard. Text and focus callbacks
 * from BaseInputView show the icon only while the field is focused and non-empty, then forward to
 * the host listeners.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.user.base.R

class SearchInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseInputView(context, attrs, defStyle) {

    init {
        LinearLayout.inflate(context, R.layout.uc_common_input_search, this)

        var hintTxt = ""

        // The TypedArray is recycled in finally so it is returned even if reading fails. An absent
        // attribute leaves hintTxt empty, and the layout's own hint stays.
        var typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.EmailInputView)
        try {
            hintTxt = typedArray.getString(R.styleable.EmailInputView_textHint) ?: ""
        } finally {
            typedArray.recycle()
        }

        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL

        setEditText(findViewById(R.id.etSearch))

        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            findViewById<EditText>(R.id.etSearch)?.setText("")
            findViewById<EditText>(R.id.etSearch)?.requestFocus()
            showSoftKeyword()
        }

        if (!TextUtils.isEmpty(hintTxt)) {
            findViewById<EditText>(R.id.etSearch)?.hint = hintTxt
        }
    }

    override fun onAfterTextChanged(s: Editable?) {
        findViewById<ImageView>(R.id.ivClose)?.visibility =
            if (!TextUtils.isEmpty(s?.toString()) && findViewById<EditText>(R.id.etSearch)?.hasFocus() != false)
                View.VISIBLE else View.GONE
        afterTextChanged?.onAfterTextChanged(s?.toString())
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        findViewById<ImageView>(R.id.ivClose)?.visibility =
            if (hasFocus && !TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch)?.text?.toString()))
                View.VISIBLE else View.GONE
        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    fun getText() = findViewById<EditText>(R.id.etSearch)?.text.toString()

    private fun showSoftKeyword() {
        findViewById<EditText>(R.id.etSearch)?.let {
            // Any exception from opening the input method is swallowed, so the clear action still
            // completes.
            try {
                AppUtil.openInputMethod(it)
            } catch (e: Exception) {
            }
        }
    }
}
