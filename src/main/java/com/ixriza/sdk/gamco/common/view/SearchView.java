/*
 * Wraps an inflated layout holding an edit field, a search button and a clear icon. The editor
 * listener and the button both end in done, which hands the current text to the listener; a text
 * watcher shows the clear icon only while there is text, and clearing the field both hides it
 * again and tells the listener. One listener is held at a time.
 */
package com.ixriza.sdk.gamco.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;

/**
 * A search field: the keyboard's search key or the search button hands the text on, and the clear
 * button empties the field.
 */
public class SearchView extends FrameLayout {
    private EditText mSearchEt;
    private View mClearIv;
    private OnActionListener mOnActionListener;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ixriza_common_search_view, this);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mClearIv = findViewById(R.id.search_clear_iv);
        // Hidden at the start to match the empty field; afterTextChanged keeps it in step from
        // then on.
        mClearIv.setVisibility(View.GONE);

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search or done key, or a hardware Enter on key-down only;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    done();
                    return true;
                }
                return false;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including the setText in the clear click.
                mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.search_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        mClearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers afterTextChanged, which hides the clear icon before
                // onClear runs.
                mSearchEt.setText("");
                if (mOnActionListener != null) {
                    mOnActionListener.onClear();
                }
            }
        });
    }

    private void done() {
        if (mOnActionListener != null) {
            // The text goes out as typed, untrimmed and possibly empty; nothing happens without a
            // listener.
            mOnActionListener.onDone(mSearchEt.getText().toString());
        }
    }

    public void setOnActionDoneListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public interface OnActionListener {
        void onDone(String searchWord);

        void onClear();
    }
}
