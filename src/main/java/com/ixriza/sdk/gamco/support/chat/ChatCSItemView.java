/*
 * Shows one message's text, its send time and an optional picture. The constructor inflates the
 * given layout once, and refreshItem rebinds that same view for whichever message it shows next.
 */
package com.ixriza.sdk.gamco.support.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.chat.AbsChatItemView;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A message bubble; the layout says which side it stands on.
 */
public class ChatCSItemView extends AbsChatItemView<ChatCSMessage> {
    private TextView contentTv;
    private TextView timeTv;
    private ImageView pictureIv;

    public ChatCSItemView(Context context, int layoutResId) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layoutResId);
        // Every layout passed in must hold these three ids, because both sides share this lookup.
        contentTv = (TextView) findViewById(R.id.content_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        pictureIv = (ImageView) findViewById(R.id.picture_iv);
    }

    @Override
    public void refreshItem(ChatCSMessage message) {
        contentTv.setText(message.getContent());
        timeTv.setText(DateUtil.getOMTFormatTime(message.getCreateTime()));
        // A null or empty picture hides the image view. Otherwise the view is shown and the
        // picture is loaded into it asynchronously. A reused view therefore does not keep showing
        // a picture for a message that has none.
        if (TextUtils.isEmpty(message.getPicture())) {
            pictureIv.setVisibility(View.GONE);
        } else {
            pictureIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(message.getPicture(), pictureIv, ImageLoaderUtil.getDefaultImageOptions());
        }
    }
}
