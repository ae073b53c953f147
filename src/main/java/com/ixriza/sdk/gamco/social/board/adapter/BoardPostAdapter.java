/*
 * Lists a board's posts between section labels, with the same three steps as the other community
 * adapters: the item's class gives the row type, the type picks a label holder or a post holder,
 * and binding fills that holder from the item. Post rows are PostItemView instances built in code
 * rather than inflated from a layout.
 */
package com.ixriza.sdk.gamco.social.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.gamco.common.adapter.CommonAdapter;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.post.PostItemView;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

/**
 * A board's posts under their section labels (featured, latest).
 */
public class BoardPostAdapter extends CommonAdapter {

    public BoardPostAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CommunityLabelViewHolder.class.hashCode()) {
            return new CommunityLabelViewHolder(View.inflate(mContext, COMMUNITY_LABEL_ITEM_LAYOUT_ID, null));
        }
        // Every non-label type gets a post row, whose view is created once per holder and then
        // reused.
        return new PostItemViewHolder(new PostItemView(parent.getContext()));
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, Object data) {
        if (data instanceof CommunityMainLabel) {
            ((CommunityLabelViewHolder) holder).labelTv.setText(((CommunityMainLabel) data).getLabelName());
        } else {
            PostItemView postItemView = ((PostItemViewHolder) holder).postItemView;
            // Set on every bind and before refresh, so each post in this list carries the
            // "boardDetail" source, the same one BoardPostStrategy gives its send request.
            postItemView.setSource("boardDetail");
            // Non-label items must be PostInfo, or the cast fails.
            postItemView.refresh((PostInfo) data);
        }
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        if (mDatas.get(position) instanceof CommunityMainLabel) {
            return CommunityLabelViewHolder.class.hashCode();
        }
        return PostItemViewHolder.class.hashCode();
    }
}
