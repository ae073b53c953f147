package com.ixriza.sdk.gamco.social.message.event;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;
import com.ixriza.sdk.gamco.social.SDKLinkUtil;
import com.ixriza.sdk.gamco.social.message.model.MessageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an event message; its button opens the link of the message's first action.
 */
public class MessageEventDialog extends BaseSdkDialog {

    private MessageInfo mMessage;

    public MessageEventDialog(Activity activity) {
        super(activity);
    }

    public void setMessage(MessageInfo message) {
        mMessage = message;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_social_message_event_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView eventIv = (ImageView) findViewById(R.id.event_iv);
        TextView contentTv = (TextView) findViewById(R.id.event_content_tv);
        Button goBt = (Button) findViewById(R.id.go_bt);
        MessageInfo.MessageContent content = mMessage.getContent();
        if (content != null) {
            contentTv.setText(content.getMessage());
            if (!TextUtils.isEmpty(content.getObjectImage())) {
                ImageLoader.getInstance().displayImage(content.getObjectImage(), eventIv, ImageLoaderUtil.getDefaultImageOptions());
            }
        }
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mMessage.getActions() != null && !mMessage.getActions().isEmpty()
                        && !TextUtils.isEmpty(mMessage.getActions().get(0).getLink())) {
                    SDKLinkUtil.openSDKLink(mMessage.getActions().get(0).getLink());
                }
            }
        });
    }
}
