package com.ixriza.sdk.gamco.support.chat;

import android.content.Context;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.chat.AbsChatAdapter;
import com.ixriza.sdk.base.ui.chat.AbsChatItemView;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;

/**
 * The messages: customer service on the left, the user on the right.
 */
public class ChatCSAdapter extends AbsChatAdapter<ChatCSMessage, BaseAdapter.BaseViewHolder> {

    public ChatCSAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder getViewHolder(AbsChatItemView absChatItemView) {
        return new BaseViewHolder(absChatItemView);
    }

    @Override
    public boolean isMine(ChatCSMessage itemData) {
        return itemData.isFromUser();
    }

    @Override
    public boolean isTagMessage(ChatCSMessage itemData) {
        return false;
    }

    @Override
    public AbsChatItemView<ChatCSMessage> createLeftMessageItem() {
        return new ChatCSItemView(mContext, R.layout.ixriza_support_chat_item_left);
    }

    @Override
    public AbsChatItemView<ChatCSMessage> createRightMessageItem() {
        return new ChatCSItemView(mContext, R.layout.ixriza_support_chat_item_right);
    }

    /**
     * No message of an issue is a tag, so this view type never comes.
     */
    @Override
    public AbsChatItemView<ChatCSMessage> createTagMessageItem() {
        return null;
    }
}
