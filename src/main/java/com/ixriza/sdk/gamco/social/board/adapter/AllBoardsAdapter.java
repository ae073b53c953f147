/*
 * Shows the full board list as two kinds of rows, category labels and board rows.
 * wrapGetItemViewType picks a row type from the item's class, wrapOnCreateViewHolder builds the
 * holder for that type, and wrapOnBindViewHolder fills it from the same item, so all three must
 * agree on which items are labels. The label holder and its layout id are inherited from
 * CommonAdapter.
 */
package com.ixriza.sdk.gamco.social.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.common.adapter.CommonAdapter;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;

/**
 * All boards: a category label (CommunityMainLabel) followed by its boards (BoardInfo).
 */
public class AllBoardsAdapter extends CommonAdapter {

    public AllBoardsAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the board row's name, new-post count and arrow views, looked up once when the row is
     * created.
     */
    public class BoardViewHolder extends BaseViewHolder {
        public TextView nameTv;
        public TextView newPostCountTv;
        public ImageView nextIv;

        public BoardViewHolder(View convertView) {
            super(convertView);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv_bi);
            newPostCountTv = (TextView) convertView.findViewById(R.id.new_post_count_tv_bi);
            nextIv = (ImageView) convertView.findViewById(R.id.next_iv_bi);
        }
    }

    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        // The type is a class hash code, so only the label holder's hash gives a label row; every
        // other value builds a board row.
        if (viewType == CommunityLabelViewHolder.class.hashCode()) {
            return new CommunityLabelViewHolder(View.inflate(mContext, COMMUNITY_LABEL_ITEM_LAYOUT_ID, null));
        }
        return new BoardViewHolder(View.inflate(mContext, R.layout.ixriza_social_board_item, null));
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, Object data) {
        if (data instanceof CommunityMainLabel) {
            ((CommunityLabelViewHolder) holder).labelTv.setText(((CommunityMainLabel) data).getLabelName());
        } else {
            // Any item that is not a label is cast to BoardInfo, so the list may hold only these
            // two kinds; anything else throws ClassCastException.
            BoardViewHolder viewHolder = (BoardViewHolder) holder;
            viewHolder.nameTv.setText(((BoardInfo) data).getName());
            // The count is hidden and the arrow shown on every bind, so a reused row never keeps
            // old visibility, and this list never shows new-post counts.
            viewHolder.newPostCountTv.setVisibility(View.GONE);
            viewHolder.nextIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        // mDatas is read by position, so position must lie within its size.
        if (mDatas.get(position) instanceof CommunityMainLabel) {
            return CommunityLabelViewHolder.class.hashCode();
        }
        return BoardViewHolder.class.hashCode();
    }
}
