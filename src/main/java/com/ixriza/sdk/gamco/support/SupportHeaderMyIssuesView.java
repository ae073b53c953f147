/*
 * Shows a support-home header row that works in one of two modes: if the user has posted before,
 * it links to their issues list, and otherwise it links to the feedback flow. The posted flag is
 * shared state. refreshStatus sets the flag and swaps the title text, and the click listener reads
 * the flag at tap time, so later refreshes change where a tap leads. refreshMessageCount
 * separately shows or hides the unread badge.
 */
package com.ixriza.sdk.gamco.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.common.util.StringUtil;
import com.ixriza.sdk.gamco.event.ActionManager;
import com.ixriza.sdk.gamco.support.cspost.strategy.CsPostStrategy;

public class SupportHeaderMyIssuesView extends FrameLayout {
    private Context mContext;
    private TextView titleTv;
    private TextView msgCountTv;
    private View container;
    /**
     * Read when the container is tapped, not only at construction, so it must track the latest
     * refreshStatus call.
     */
    private boolean mIsPosted = false;

    public SupportHeaderMyIssuesView(Context context, boolean posted) {
        super(context);
        mIsPosted = posted;
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContext = getContext();
        // Inflating into this view must happen before the findViewById lookups below, or they
        // return null.
        inflate(mContext, R.layout.ixriza_support_header_my_issues, this);
        titleTv = (TextView) findViewById(R.id.title);
        msgCountTv = (TextView) findViewById(R.id.message_tv);
        container = findViewById(R.id.container);

        // refreshStatus writes to titleTv, so it has to run after the lookups above.
        refreshStatus(mIsPosted);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted users go to their issue list and the visit is reported; others start the
                // feedback flow with a fresh CsPostStrategy.
                if (mIsPosted) {
                    SdkActivityManager.openMyIssuesActivity(mContext, "MyTickets");
                    ActionManager.getInstance().reportMyIssuesVisit("Support");
                } else {
                    SdkActivityManager.openFeedbackFlow(mContext, "FAQs",new CsPostStrategy("FAQs"));
                }
            }
        });
    }

    /**
     * 刷新未读消息
     *
     * @param messageCount
     */
    public void refreshMessageCount(int messageCount) {
        if (msgCountTv != null) {
            // Only a count of exactly zero hides the badge. One uses the singular string, and any
            // other value, for example 5, is passed with the plural template to
            // StringUtil.documentReplace.
            if (messageCount == 0) {
                msgCountTv.setVisibility(View.GONE);
            } else {
                msgCountTv.setVisibility(View.VISIBLE);
                if (messageCount == 1) {
                    msgCountTv.setText(mContext.getString(R.string.sdk_message_count_only_one_info));
                } else {
                    msgCountTv.setText(StringUtil.documentReplace(mContext.getString(R.string.sdk_message_count_more_info), messageCount));
                }
            }
        }
    }

    /**
     * 刷新状态
     *
     * @param isPost
     */
    public void refreshStatus(boolean isPost) {
        // Updating the flag here is what redirects the next tap, not just the label.
        mIsPosted = isPost;
        int resId = isPost ? R.string.sdk_my_issues_linkbutton : R.string.sdk_feedback_from_support_home_linkbutton;
        titleTv.setText(resId);
    }
}
