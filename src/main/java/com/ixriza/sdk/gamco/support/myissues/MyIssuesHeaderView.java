package com.ixriza.sdk.gamco.support.myissues;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.support.cspost.strategy.CsPostStrategy;

public class MyIssuesHeaderView extends FrameLayout {
    private Context mContext;
    private TextView label_tv;

    private String mEntry;

    public MyIssuesHeaderView(Context context, String entry) {
        super(context);
        mEntry = entry;
        init();
    }

    private void init() {
        mContext = getContext();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inflate(mContext, R.layout.ixriza_support_my_issues_header_report, this);

        label_tv = (TextView) findViewById(R.id.label);
        label_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        label_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String entrySource = TextUtils.isEmpty(mEntry) ? "MyTickets" : mEntry;

                SdkActivityManager.openFeedbackFlow(mContext, entrySource, new CsPostStrategy(entrySource));
            }
        });
    }
}
