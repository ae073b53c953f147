/*
 * Adapter for the message list, mixing label rows (CommunityMainLabel) with message rows
 * (MessageInfo). wrapGetItemViewType returns the hash code of the matching holder class, and
 * wrapOnCreateViewHolder compares against the same value, so the two must stay in step. Any item
 * that is not a label is treated as a MessageInfo. Binding a message row fills the image, text,
 * optional side picture, send time and claim area. Images come from the ImageLoader disk cache
 * when a file is there and through ImageLoader otherwise.
 */
package com.ixriza.sdk.gamco.social.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.CircleAvatarView;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.gamco.common.adapter.CommonAdapter;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.message.model.MessageInfo;

import java.io.File;
import java.util.List;

public class MessageAdapter extends CommonAdapter {
    /**
     * Not final; its value when a holder is created decides the layout inflated for that message
     * row.
     */
    public static int MESSAGE_ITEM_LAYOUT_ID = R.layout.ixriza_social_message_item;

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseAdapter<Object, BaseAdapter.BaseViewHolder>.BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAdapter<Object, BaseAdapter.BaseViewHolder>.BaseViewHolder viewHolder;
        // Any view type other than the label's hash code gets a message holder.
        if (viewType == CommunityLabelViewHolder.class.hashCode()) {
            viewHolder = new CommunityLabelViewHolder(View.inflate(mContext, COMMUNITY_LABEL_ITEM_LAYOUT_ID, null));
        }else {
            viewHolder = new MessageItemViewHolder(View.inflate(mContext, MESSAGE_ITEM_LAYOUT_ID, null));
        }
        return viewHolder;
    }

    @Override
    protected void wrapOnBindViewHolder(BaseAdapter<Object, BaseAdapter.BaseViewHolder>.BaseViewHolder holder, Object data) {
        if (data instanceof CommunityMainLabel) {
            CommunityMainLabel mainLabel = (CommunityMainLabel)data;
            CommunityLabelViewHolder labelViewHolder = (CommunityLabelViewHolder)holder;
            labelViewHolder.labelTv.setText(mainLabel.getLabelName());
        }else {
            MessageItemViewHolder messageItemViewHolder = (MessageItemViewHolder)holder;
            // Every non-label item is cast to MessageInfo, so any other object type would throw
            // here.
            MessageInfo info = (MessageInfo)data;
            // getType() is dereferenced here and below, so each MessageInfo needs a non-null type.
            if (!TextUtils.isEmpty(info.getAvatar())) {
                ImageView imageView;
                // announcements show a square image, other messages a round avatar
                if (info.getType().equals(MessageInfo.MSG_TYPE_ANNOUNCEMENT)) {
                    imageView = messageItemViewHolder.mainIv;
                    messageItemViewHolder.mainIv.setVisibility(View.VISIBLE);
                    messageItemViewHolder.mainCav.setVisibility(View.GONE);
                } else {
                    imageView = messageItemViewHolder.mainCav;
                    messageItemViewHolder.mainIv.setVisibility(View.GONE);
                    messageItemViewHolder.mainCav.setVisibility(View.VISIBLE);
                }
                // A file already in the disk cache for the avatar URL is shown straight from its
                // path, skipping the loader and its default-avatar options; if there is none,
                // displayImage fetches it.
                File avatorPicsFile = ImageLoader.getInstance().getDiskCache().get(info.getAvatar());

                if (avatorPicsFile.exists()) {
                    imageView.setImageURI(Uri.parse(avatorPicsFile.getPath()));
                } else {
                    ImageLoader.getInstance().displayImage(info.getAvatar(), imageView, ImageLoaderUtil.getDefaultAvatarOptions());
                }
            }else {
                // With no avatar, only the square view is hidden; the round view keeps its
                // visibility.
                messageItemViewHolder.mainIv.setVisibility(View.GONE);
                // Clears the round view, which a reused row may still show with an earlier avatar.
                ImageLoader.getInstance().displayImage(null, messageItemViewHolder.mainCav);
            }

            MessageInfo.MessageContent content = info.getContent();
            if (content != null) {
                messageItemViewHolder.mainTv.setText(content.getMessage());
                // The side picture area is shown only when the content names an object image, and
                // hidden otherwise.
                if(!TextUtils.isEmpty(content.getObjectImage())) {
                    messageItemViewHolder.rightView.setVisibility(View.VISIBLE);
                    File otherPicsFile = ImageLoader.getInstance().getDiskCache().get(content.getObjectImage());

                    if (otherPicsFile.exists()) {
                        messageItemViewHolder.otherIv.setImageURI(Uri.parse(otherPicsFile.getPath()));
                    } else {
                        ImageLoader.getInstance().displayImage(content.getObjectImage(), messageItemViewHolder.otherIv, ImageLoaderUtil.getDefaultImageOptions());
                    }
                }else {
                    messageItemViewHolder.rightView.setVisibility(View.GONE);
                }
            }

            // Only plain messages show a send time, formatted by DateUtil.getOMTFormatTime; every
            // other type hides it.
            if (info.getType().equals(MessageInfo.MSG_TYPE_MESSAGE)) {
                messageItemViewHolder.timeTv.setVisibility(View.VISIBLE);
                messageItemViewHolder.timeTv.setText(DateUtil.getOMTFormatTime(info.getSendTime()));
            }else {
                messageItemViewHolder.timeTv.setVisibility(View.GONE);
            }

            // Only the first action is checked: a list whose first action is "gift" shows the
            // claim area whatever follows, and a null or empty list never does; getAction() must
            // not be null.
            boolean hasClaim = false;
            List<MessageInfo.MessageActionInfo> actionInfos = info.getActions();
            if (actionInfos!=null && !actionInfos.isEmpty()) {
                MessageInfo.MessageActionInfo actionInfo = actionInfos.get(0);
                if (actionInfo.getAction().equals("gift")) {
                    hasClaim = true;
                }
            }
            // This runs after the content step and hides rightView again, so a gift row shows the
            // claim area in place of any side picture.
            if (hasClaim) {
                messageItemViewHolder.rightView.setVisibility(View.GONE);
                messageItemViewHolder.claimView.setVisibility(View.VISIBLE);
            }else {
                messageItemViewHolder.claimView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        // The returned hash code is the id that wrapOnCreateViewHolder matches against.
        Object data = mDatas.get(position);
        if (data instanceof CommunityMainLabel) {
            return CommunityLabelViewHolder.class.hashCode();
        }else {
            return MessageItemViewHolder.class.hashCode();
        }
    }


    /**
     * Holds the views of one message row; binding toggles mainIv against mainCav and rightView
     * against claimView.
     */
    public class MessageItemViewHolder extends BaseAdapter.BaseViewHolder {
        ImageView mainIv;
        ImageView otherIv;
        TextView mainTv;
        Button claimBtn;
        TextView timeTv;
        CircleAvatarView mainCav;
        View rightView;
        View claimView;

        public MessageItemViewHolder(View view)  {
            super(view);

            mainIv = (ImageView) view.findViewById(R.id.main_iv_mi);
            otherIv = (ImageView) view.findViewById(R.id.other_iv_mi);
            mainTv = (TextView)view.findViewById(R.id.main_tv_mi);
            claimBtn = (Button)view.findViewById(R.id.claim_btn_mi);
            timeTv = (TextView)view.findViewById(R.id.time_tv_mi);
            mainCav = (CircleAvatarView)view.findViewById(R.id.main_cav_mi);
            rightView = view.findViewById(R.id.right_view_mi);
            claimView = view.findViewById(R.id.claim_view);

        }
    }
}
