/*
 * Screen that lists the user's messages. The layout's RecyclerView and SwipeRefreshLayout are
 * handed to a MessageHelper, which loads and shows the data through the base activity's load-state
 * handler. Setup runs in a fixed order: read the intent, build the views and the helper, then
 * load. When opened with the ShowBuoy extra, it also opens a dialog for the buoy message held by
 * MessageManager. An empty state view reloads on tap, and destroying the screen detaches the
 * helper's listener and starts message polling.
 */
package com.ixriza.sdk.gamco.social.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.ui.loadstate.ILoadViewFactory;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.social.message.event.MessageEventDialog;
import com.ixriza.sdk.gamco.social.message.gift.MessageGiftDialog;
import com.ixriza.sdk.gamco.social.message.model.MessageInfo;
import com.ixriza.sdk.gamco.social.message.model.UnreadMsgCountWrapper;
import com.ixriza.sdk.gamco.social.message.view.MessageEmptyView;

public class MessageActivity extends BaseSdkActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycleView;
    private MessageHelper messageHelper;
    /**
     * Set from the ShowBuoy intent extra; false when the extra or the intent is absent.
     */
    private boolean showBuoy = false;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_social_message;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // initIntent must run before initData, which reads showBuoy, and initView before it too,
        // since loadData does nothing while messageHelper is null.
        initIntent();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHelper != null){
            messageHelper.removeListener();
        }
        // Runs on every destruction, whether or not the helper was created.
        MessageManager.getInstance().startMessagePolling();
    }

    protected void initIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            showBuoy = intent.getBooleanExtra("ShowBuoy", false);
        }
    }

    protected void initView() {
        setTitle(R.string.sdk_messages_tab_title);

        // The content view is bound to the load-state handler before the helper is given that same
        // handler.
        getLoadStateHandler().bindView(mContentView);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);

        messageHelper = new MessageHelper(this,getLoadStateHandler());
        messageHelper.setSwipeRefreshLayout(mSwipeRefreshLayout);
        messageHelper.setRecycleView(mRecycleView);
        messageHelper.init();
    }

    protected void initListener() {

    }

    @Override
    protected ILoadViewFactory createLoadStateViewFactory() {
        // Only the empty view is replaced: a MessageEmptyView whose tap calls onReload, so an
        // empty list can be retried; the other state views come from DefaultLoadStateViewFactory.
        return new DefaultLoadStateViewFactory() {
            @Override
            public View createEmptyView(Context context) {
                MessageEmptyView emptyView = new MessageEmptyView(context);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageActivity.this.onReload();
                    }
                });
                return emptyView;
            }
        };
    }

    private void loadData(){
        if (messageHelper != null){
            messageHelper.loadData();
        }
    }

    protected void initData() {
        loadData();
        // A dialog opens only when the screen was started with ShowBuoy and MessageManager holds a
        // buoy message; an empty or unrecognised buoy type opens nothing.
        if (showBuoy && MessageManager.getInstance().getBuoyMsg() != null) {
            UnreadMsgCountWrapper countWrapper = MessageManager.getInstance().getBuoyMsg();
            String type = countWrapper.getBuoyType();
            if (!TextUtils.isEmpty(type)) {
                if (type.equals(UnreadMsgCountWrapper.BUOY_TYPE_EVENT)) {
                    showMessageEventDialog(countWrapper.getBuoyMsg());
                } else if (type.equals(UnreadMsgCountWrapper.BUOY_TYPE_GIFT)) {
                    // A gift opened from here gets the source "buoy", which the gift dialog
                    // receives through setSource.
                    showMessageGiftDialog(countWrapper.getBuoyMsg(), "buoy");
                }
            }
        }
    }

    /**
     * A null message shows no dialog; claimType is handed to the dialog as its source.
     */
    public void showMessageGiftDialog(MessageInfo messageInfo, String claimType){
        if(messageInfo != null){
            MessageGiftDialog giftDialog = new MessageGiftDialog(this);
            giftDialog.setMessage(messageInfo);
            giftDialog.setSource(claimType);
            giftDialog.show();
        }
    }

    public void showMessageEventDialog(MessageInfo messageInfo) {
        if (messageInfo != null) {
            MessageEventDialog messageEventDialog = new MessageEventDialog(this);
            messageEventDialog.setMessage(messageInfo);
            messageEventDialog.show();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        loadData();
    }
}
