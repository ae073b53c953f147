/*
 * A row view for one issue. The constructor inflates the layout and finds the fields once, and
 * refreshDatas rebinds them, so the same view can be reused for another issue.
 */
package com.ixriza.sdk.gamco.support.myissues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;

/**
 * One issue in my issues: its text, when it was sent, and its unread replies.
 */
public class MyIssuesItemView extends FrameLayout {
    private TextView contentTv;
    private TextView timeTv;
    private TextView unreadTv;

    public MyIssuesItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.ixriza_support_my_issues_item, this);
        contentTv = (TextView) findViewById(R.id.content_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        unreadTv = (TextView) findViewById(R.id.unread_tv);
    }

    public void refreshDatas(CSPostInfo info) {
        contentTv.setText(info.getContent());
        timeTv.setText(DateUtil.getOMTFormatTime(info.getCreateTime()));
        // The badge shows only a positive count; for example, 2 shows "2". A count of 0 or less
        // hides it, which also clears a badge left from a previous issue.
        if (info.getUnreadMsgCount() > 0) {
            unreadTv.setVisibility(View.VISIBLE);
            unreadTv.setText(String.valueOf(info.getUnreadMsgCount()));
        } else {
            unreadTv.setVisibility(View.GONE);
        }
    }
}
