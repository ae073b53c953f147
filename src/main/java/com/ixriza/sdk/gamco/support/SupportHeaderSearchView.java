/*
 * Shows a search bar header that does no searching itself: a tap on the search text opens the FAQ
 * search screen, passing along the source string given at construction.
 */
package com.ixriza.sdk.gamco.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.SdkActivityManager;

public class SupportHeaderSearchView extends FrameLayout {
    private TextView search_tv;
    private String mSource;
    private Context mContext;

    public SupportHeaderSearchView(Context context, String source) {
        super(context);
        mSource = source;
        initViews();
    }

    private void initViews() {
        mContext = getContext();
        inflate(mContext, R.layout.ixriza_support_header_search, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        search_tv = (TextView) findViewById(R.id.search_tv);
        search_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSource is fixed at construction, so every tap from this view reports the same
                // source.
                SdkActivityManager.openFaqSearchActivity(mContext, mSource);
            }
        });
    }

}
