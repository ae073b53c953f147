/*
 * Connects the message screen's list to a PageDataLoader and to the process-wide unread count.
 * Each page response is parsed into a MessageWrapper and flattened into labels and messages by
 * onLoadData before the loader shows it. When a load completes, the server's unread count is
 * stored and broadcast through SocialDispatcher. The helper also listens to that broadcast and
 * refreshes only when a higher count arrives. Call the two setters, then init, then loadData, and
 * call removeListener when the screen goes away.
 */
package com.ixriza.sdk.gamco.social.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.gamco.base.pageloader.IPageDataParser;
import com.ixriza.sdk.gamco.base.pageloader.PageDataLoader;
import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.SocialDispatcher;
import com.ixriza.sdk.gamco.social.message.model.MessageInfo;
import com.ixriza.sdk.gamco.social.message.model.MessageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the message list: announcements and messages under their labels, paging, a tap on a gift
 * or event message, and a reload when the poll finds more unread messages than the list left.
 */
public class MessageHelper implements SocialDispatcher.OnSocialMessageListener {

    private MessageActivity mActivity;
    private ILoadStateHandler mLoadStateHandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycleView;
    private MessageAdapter mAdapter;
    private PageDataLoader mPageDataLoader;
    /**
     * The unread count reported by the latest completed load; it is 0 until a load completes.
     */
    private int mMsgCount;

    public MessageHelper(MessageActivity activity, ILoadStateHandler loadStateHandler) {
        mActivity = activity;
        mLoadStateHandler = loadStateHandler;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setRecycleView(RecyclerView recycleView) {
        mRecycleView = recycleView;
    }

    public void init() {
        // initData must run first, because initListener sets the click listener on the adapter
        // that initData creates.
        initData();
        initListener();
    }

    private void initData() {
        mAdapter = new MessageAdapter(mActivity);
        // Both setters must have been called before init, since the recycler view is used here and
        // the swipe layout is bound just below.
        mRecycleView.setAdapter(mAdapter);
        mPageDataLoader = new PageDataLoader.Builder(mActivity)
                .bindLoadStateHandler(mLoadStateHandler)
                .bindRecycleView(mRecycleView)
                .bindSwipeRefreshLayout(mSwipeRefreshLayout)
                .setRequestMsg("获取消息列表")
                .setRequestUrl(HttpConstants.MESSAGE_GET_LIST)
                .setDataParser(new IPageDataParser() {
                    @Override
                    public PageDataWrapper getPageWrapper(String requestResult) {
                        MessageWrapper messageWrapper = new Gson().fromJson(requestResult, MessageWrapper.class);
                        // Fills the wrapper's list in place, so the loader reads the flattened
                        // page through getList.
                        onLoadData(messageWrapper);
                        return messageWrapper;
                    }
                })
                .build();
        mPageDataLoader.setOnLoadCompleteListener(new PageDataLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(PageDataWrapper pageDataWrapper, List datas) {
                // The messages left unread once the list was read.
                mMsgCount = ((MessageWrapper) pageDataWrapper).getMsgCount();
                // This helper is one of the listeners, but the count it receives equals mMsgCount,
                // so onReceiveSocialMessage does not start another refresh.
                SocialDispatcher.getInstance().dispathSocialMessage(mMsgCount);
            }
        });
    }

    private void initListener() {
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Label rows are clickable items too; only MessageInfo rows respond.
                if (data instanceof MessageInfo) {
                    onMessageClick((MessageInfo) data);
                }
            }
        });
        // The dispatcher is a singleton that keeps this reference, so removeListener must be
        // called to release the helper and its activity.
        SocialDispatcher.getInstance().addSocialMessageListener(this);
    }

    public void removeListener() {
        SocialDispatcher.getInstance().removeSocialMessageListener(this);
    }

    public void loadData() {
        mPageDataLoader.firstLoad();
    }

    /**
     * Announcements first, then messages; each label only on the first page.
     */
    private void onLoadData(MessageWrapper wrapper) {
        List<Object> pageDatas = new ArrayList<>();
        MessageWrapper.MessageListInfo msgList = wrapper.getMsgList();
        // A missing msgList still sets an empty list, so getList never returns null after parsing.
        if (msgList != null) {
            List<MessageInfo> announcementList = msgList.getAnnouncementList();
            if (announcementList != null && !announcementList.isEmpty()) {
                // Example: page 0 with two announcements and three messages gives [announcement
                // label, a1, a2, message label, m1, m2, m3], while a later page gives the same
                // rows without the labels. A null or empty list adds no label.
                if (wrapper.getPageIndex() == 0) {
                    pageDatas.add(new CommunityMainLabel(R.string.sdk_announcements_group_title));
                }
                pageDatas.addAll(announcementList);
            }
            List<MessageInfo> messageList = msgList.getMessageList();
            if (messageList != null && !messageList.isEmpty()) {
                if (wrapper.getPageIndex() == 0) {
                    pageDatas.add(new CommunityMainLabel(R.string.sdk_messages_tab_title));
                }
                pageDatas.addAll(messageList);
            }
        }
        wrapper.setList(pageDatas);
    }

    private void onMessageClick(MessageInfo info) {
        List<MessageInfo.MessageActionInfo> actions = info.getActions();
        if (actions == null || actions.isEmpty()) {
            return;
        }
        // Only the first action is looked at; any other action string does nothing.
        String action = actions.get(0).getAction();
        if ("gift".equals(action)) {
            // "message" is passed as where the gift dialog was opened from.
            mActivity.showMessageGiftDialog(info, "message");
        } else if ("event".equals(action)) {
            mActivity.showMessageEventDialog(info);
        }
    }

    @Override
    public void onReceiveSocialMessage(int messageCount) {
        // Example: the last load left 2 unread; a count of 5 reloads the list, while 2 or 1 does
        // nothing.
        if (messageCount > mMsgCount) {
            mPageDataLoader.refresh();
        }
    }
}
