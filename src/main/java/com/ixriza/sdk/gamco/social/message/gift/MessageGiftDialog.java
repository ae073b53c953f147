package com.ixriza.sdk.gamco.social.message.gift;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.message.model.MessageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a gift message and claims the gift. The source ("buoy", "message") says where the claim
 * was made and goes with the request.
 */
public class MessageGiftDialog extends BaseSdkDialog {

    private MessageInfo mMessage;
    private String mSource;

    public MessageGiftDialog(Activity activity) {
        super(activity);
    }

    public void setMessage(MessageInfo message) {
        mMessage = message;
    }

    public void setSource(String source) {
        mSource = source;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_social_message_gift_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView giftIv = (ImageView) findViewById(R.id.gift_iv);
        TextView contentTv = (TextView) findViewById(R.id.gift_content_tv);
        final SendButton claimBt = (SendButton) findViewById(R.id.claim_bt);
        MessageInfo.MessageContent content = mMessage.getContent();
        if (content != null) {
            contentTv.setText(content.getMessage());
            if (!TextUtils.isEmpty(content.getObjectImage())) {
                ImageLoader.getInstance().displayImage(content.getObjectImage(), giftIv, ImageLoaderUtil.getDefaultImageOptions());
            }
        }
        claimBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkResponseConfig config = new SdkResponseConfig(true);
                config.setSource(mSource);
                SocialManager.claimGift(mMessage.getId(), new SdkResponseHandler("领取礼包", config) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        claimBt.start();
                    }

                    @Override
                    protected void onRealSuccess(String jsonString) {
                        ToastUtil.showToastShort(R.string.sdk_gift_claimed_successfully_message);
                        dismiss();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        claimBt.stop();
                    }
                });
            }
        });
    }
}
