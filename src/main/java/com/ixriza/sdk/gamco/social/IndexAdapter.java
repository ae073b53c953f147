package com.ixriza.sdk.gamco.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.common.adapter.CommonAdapter;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabelSeeAllBoards;
import com.ixriza.sdk.gamco.social.board.model.BoardBriefInfo;
import com.ixriza.sdk.gamco.social.post.PostItemView;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

/**
 * Mixes board rows, the "view all boards" row, section labels and post rows in one list.
 */
public class IndexAdapter extends CommonAdapter {

    public static int BOARD_ITEM_LAYOUT_ID = R.layout.ixriza_social_board_item;
    private boolean partrefresh = false;
    public IndexAdapter(Context context) {
        super(context);
    }



    public class BoardItemViewHolder extends BaseViewHolder {
        public TextView nameTv;
        public TextView newPostCountTv;
        public ImageView nextIv;

        public BoardItemViewHolder(View convertView) {
            super(convertView);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv_bi);
            newPostCountTv = (TextView) convertView.findViewById(R.id.new_post_count_tv_bi);
            nextIv = (ImageView) convertView.findViewById(R.id.next_iv_bi);
        }
    }

    /**
     * View types are holder class hash codes from wrapGetItemViewType. Any type not matched here
     * becomes a post view, so new row kinds must be added in both methods.
     */
    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == BoardItemViewHolder.class.hashCode()) {
            // Board rows and the "view all boards" row share this layout.
            viewHolder = new BoardItemViewHolder(View.inflate(mContext, BOARD_ITEM_LAYOUT_ID, null));
        }else if(viewType == CommunityLabelViewHolder.class.hashCode()){
            viewHolder = new CommunityLabelViewHolder(View.inflate(mContext, COMMUNITY_LABEL_ITEM_LAYOUT_ID, null));
        }else {
            viewHolder = new PostItemViewHolder(new PostItemView(parent.getContext()));
        }
        return viewHolder;
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, Object data) {
        if (data instanceof BoardBriefInfo) {
            BoardBriefInfo brief = (BoardBriefInfo) data;
            BoardItemViewHolder viewHolder = (BoardItemViewHolder) holder;
            viewHolder.nameTv.setText(brief.getName());
            // Counts above 999 show "N", 1 to 999 show the number (e.g. 42 shows "42"), and 0 or
            // less hides the badge. Visibility is reset first because holders are reused.
            viewHolder.newPostCountTv.setVisibility(View.VISIBLE);
            if (brief.getNewPostCount() > 999) {
                viewHolder.newPostCountTv.setText("N");
            } else if (brief.getNewPostCount() > 0) {
                viewHolder.newPostCountTv.setText("" + brief.getNewPostCount());
            } else {
                viewHolder.newPostCountTv.setVisibility(View.GONE);
            }
            // Board rows hide the arrow and the "view all" row shows it. Both are set every time
            // because the holder may be recycled from the other kind.
            viewHolder.nextIv.setVisibility(View.GONE);
        } else if (data instanceof CommunityMainLabelSeeAllBoards) {
            BoardItemViewHolder viewHolder = (BoardItemViewHolder) holder;
            viewHolder.nameTv.setText(mContext.getString(R.string.sdk_view_all_boards_linkbutton));
            viewHolder.newPostCountTv.setVisibility(View.GONE);
            viewHolder.nextIv.setVisibility(View.VISIBLE);
        } else if (data instanceof CommunityMainLabel) {
            CommunityMainLabel label = (CommunityMainLabel) data;
            CommunityLabelViewHolder communityLabelViewHolder = (CommunityLabelViewHolder) holder;
            communityLabelViewHolder.labelTv.setText(label.getLabelName());
        } else if (data instanceof PostInfo) {
            PostInfo post = (PostInfo) data;
            PostItemView postItemView = ((PostItemViewHolder) holder).postItemView;
            postItemView.setSource("home");
            // partrefresh applies to one bind only. The first post bound after it is set consumes
            // it, and later posts render normally.
            postItemView.setPartrefresh(partrefresh);
            postItemView.refresh(post);
            if(partrefresh){
                partrefresh = false;
                postItemView.setPartrefresh(partrefresh);
            }
        }
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        Object data = mDatas.get(position);
        if (data instanceof BoardBriefInfo) {
            return BoardItemViewHolder.class.hashCode();
        } else if (data instanceof CommunityMainLabelSeeAllBoards) {
            return BoardItemViewHolder.class.hashCode();
        } else if (data instanceof CommunityMainLabel) {
            return CommunityLabelViewHolder.class.hashCode();
        } else {
            return PostItemViewHolder.class.hashCode();
        }
    }

}
