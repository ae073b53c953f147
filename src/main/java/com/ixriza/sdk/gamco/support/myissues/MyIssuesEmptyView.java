/*
 * An empty-state view whose label starts a new customer-service post. The entry given at
 * construction is passed on as the post's entry.
 */
package com.ixriza.sdk.gamco.support.myissues;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.support.cspost.strategy.CsPostStrategy;

/**
 * Shown when the user has no issues: a tip and a link that starts the feedback flow, like the
 * list's header.
 */
public class MyIssuesEmptyView extends FrameLayout {

    public MyIssuesEmptyView(final Context context, final String entry) {
        super(context);
        inflate(context, R.layout.ixriza_support_my_issues_empty, this);
        TextView label = (TextView) findViewById(R.id.label);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty entry falls back to "MyTickets". The same value goes to both the
                // flow and the strategy, so both report one source.
                String entrySource = TextUtils.isEmpty(entry) ? "MyTickets" : entry;
                SdkActivityManager.openFeedbackFlow(context, entrySource, new CsPostStrategy(entrySource));
            }
        });
    }
}
