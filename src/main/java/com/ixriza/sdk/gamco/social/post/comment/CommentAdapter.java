/*
 * Binds CommentInfo items to comment rows: avatar, nickname, content with an optional @mention,
 * creation time and a role badge. Every item uses one view type and the layout named by the static
 * COMMENT_ITEM_LAYOUT_ID. The view holder looks up the row's child views once, so binding only
 * sets values. Binding resets the avatar, nickname and badge on every call, so recycled rows do
 * not carry over those fields.
 */
package com.ixriza.sdk.gamco.social.post.comment;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.CircleAvatarView;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.DateUtil;

import java.io.File;

public class CommentAdapter extends BaseAdapter<CommentInfo, BaseAdapter.BaseViewHolder> {
    /**
     * Public, static and non-final, so reassigning it changes the layout for every row inflated
     * afterwards; any replacement layout must contain the ids that CommentItemViewHolder looks up.
     */
    public static  int COMMENT_ITEM_LAYOUT_ID = R.layout.ixriza_social_comment_item;

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the root of the row layout are not
        // applied against the list.
        return new CommentItemViewHolder(View.inflate(mContext, COMMENT_ITEM_LAYOUT_ID, null));
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, CommentInfo data) {
        CommentItemViewHolder viewHolder = (CommentItemViewHolder) holder;
        if (!TextUtils.isEmpty(data.getAvatar())) {
            // Looks the avatar URL up in the Universal Image Loader disk cache; a cached file is
            // shown directly from its path, and otherwise the image is loaded through ImageLoader
            // with the default avatar options.
            File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(data.getAvatar());
            if (thumbPicsFile.exists()) {
                viewHolder.avatarview.setImageURI(Uri.parse(thumbPicsFile.getPath()));
            } else {
                ImageLoader.getInstance().displayImage(data.getAvatar(), viewHolder.avatarview, ImageLoaderUtil.getDefaultAvatarOptions());
            }
        } else {
            // Cleared so a recycled row does not keep an earlier commenter's avatar.
            ImageLoader.getInstance().displayImage(null, viewHolder.avatarview);
        }
        if (!TextUtils.isEmpty(data.getNickname())) {
            viewHolder.gameRole.setText(data.getNickname());
        } else {
            viewHolder.gameRole.setText("");
        }
        if (!TextUtils.isEmpty(data.getAtNickname())) {
            // The mentioned nickname is put in front of the text; for example, at-nickname "Tom"
            // with content "hi" shows "@Tom hi".
            viewHolder.content.setText("@" + data.getAtNickname() + " " + data.getContent());
        } else {
            viewHolder.content.setText(data.getContent());
        }
        // Only positive timestamps are formatted; for zero or negative values the time TextView is
        // left as it was.
        if (data.getCreateTime() > 0) {
            viewHolder.createTimeTv.setText(DateUtil.getOMTFormatTime(data.getCreateTime()));
        }

        String userIdentity = data.getIdentity();
        if (!TextUtils.isEmpty(userIdentity)) {
            // Only "admin", "gm" and "mod" show a badge; any other value, or an empty one, hides
            // the ImageView with GONE so it takes no space.
            if (userIdentity.equals("admin")) {
                viewHolder.userIdentityIv.setImageResource(R.drawable.ixriza_admin);
                viewHolder.userIdentityIv.setVisibility(View.VISIBLE);
            } else if (userIdentity.equals("gm")) {
                viewHolder.userIdentityIv.setImageResource(R.drawable.ixriza_gm);
                viewHolder.userIdentityIv.setVisibility(View.VISIBLE);
            } else if (userIdentity.equals("mod")) {
                viewHolder.userIdentityIv.setImageResource(R.drawable.ixriza_mod);
                viewHolder.userIdentityIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.userIdentityIv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.userIdentityIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        // All rows share a single view type, so any holder can be reused for any comment.
        return 0;
    }

    public class CommentItemViewHolder extends BaseViewHolder {
        CircleAvatarView avatarview;
        TextView gameRole;
        TextView content;
        TextView createTimeTv;
        ImageView userIdentityIv;

        public CommentItemViewHolder(View view) {
            super(view);
            avatarview = (CircleAvatarView) view.findViewById(R.id.avatar);
            gameRole = (TextView) view.findViewById(R.id.gamerole);
            content = (TextView) view.findViewById(R.id.content);
            createTimeTv = (TextView) view.findViewById(R.id.createtime);
            userIdentityIv = (ImageView) view.findViewById(R.id.userIdentity_iv);
        }
    }
}
