/*
 * Implements the send step of the write-post screen for customer-service posts. doPostSend chains
 * at most two requests: an optional picture upload, whose returned URL is passed to sendPost, then
 * the post itself. The callback's onStart fires once at the start. onFinish fires once, from
 * whichever request ends the chain. onSuccess fires only when the post request succeeds.
 * Subclasses add request fields through addExtraParams and may extend bind.
 */
package com.ixriza.sdk.gamco.support.cspost.strategy;

import android.text.TextUtils;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.GsonDataHandler;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.common.post.WritePostActivity;
import com.ixriza.sdk.gamco.common.post.WritePostParamter;
import com.ixriza.sdk.gamco.common.post.WritePostStrategy;
import com.ixriza.sdk.gamco.common.post.WritePostViewHolder;
import com.ixriza.sdk.gamco.support.SupportManager;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;
import com.ixriza.sdk.gamco.support.cspost.CsPostAction;
import com.ixriza.sdk.gamco.support.cspost.CsPostActionDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a customer-service post: its text, the category picked in CsCategoryActivity, the entry
 * it was started from and the game server id; a chosen picture is uploaded first and sent as its
 * URL. A sent post is counted and handed to the screens as ADD.
 */
public abstract class SupportPostStrategy extends WritePostStrategy {

    protected String mEntry;
    /**
     * Null until setCategory is called, and sent as it stands. A post sent before a category was
     * set therefore carries a null category.
     */
    protected String mCategory;

    public SupportPostStrategy(String entry) {
        mEntry = entry;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    @Override
    public void bind(WritePostActivity activity, WritePostViewHolder viewHolder) {
        super.bind(activity, viewHolder);
        mViewHolder.titietv.setText(R.string.sdk_feedback_view_title);
    }

    @Override
    public void doPostSend(final WritePostParamter paramter) {
        mOnSendPostCallBack.onStart();
        // Without a picture, the upload is skipped and only the post request runs. That request
        // then ends the sending itself.
        if (paramter.file == null) {
            sendPost(paramter.content, null);
            return;
        }
        ApiHttpClient.getInstance().upload(mActivity, HttpConstants.UPLOAD_PICTURE, paramter.file,
                new SdkResponseHandler("上传客服贴图片", new SdkResponseConfig(true)) {
                    // Set only after the upload's JSON yielded a url and the post request was
                    // started. onFinish reads it so the sending is not ended twice.
                    private boolean isPostSent = false;

                    @Override
                    protected void onRealSuccess(String jsonString) {
                        try {
                            String picture = new JSONObject(jsonString).getString("url");
                            isPostSent = true;
                            sendPost(paramter.content, picture);
                        } catch (JSONException e) {
                            // A reply without a url leaves isPostSent false. No post is sent, and
                            // onFinish below ends the sending without onSuccess.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The post's own request ends the sending; without it, this one does.
                        if (!isPostSent) {
                            mOnSendPostCallBack.onFinish();
                        }
                    }
                });
    }

    private void sendPost(String content, String picture) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("category", mCategory);
        map.put("entry", mEntry);
        map.put("serverId", SupportManager.getInstance().loadServerId());
        // Only an uploaded picture's URL is sent. A null or empty value leaves the field out of
        // the request.
        if (!TextUtils.isEmpty(picture)) {
            map.put("picture", picture);
        }
        // Called last, so a subclass may add fields and may also replace a common one that uses
        // the same key.
        addExtraParams(map);
        ApiHttpClient.getInstance().post(mActivity, HttpConstants.SUPPORT_ADD, map,
                new GsonDataHandler<CSPostInfo>("发送客服贴", new SdkResponseConfig(true)) {
                    @Override
                    protected void onRealSuccess(CSPostInfo csPostInfo) {
                        String userId = AccountManager.getInstance().getCurrentAccountUserId();
                        int postCount = SupportManager.getInstance().getSupportPostCount(userId);
                        // The count is read for the current account's user. For example, a stored
                        // count of 3 becomes 4, while 0 or any negative value becomes 1.
                        SupportManager.getInstance().updateSupportPostCount(postCount > 0 ? postCount + 1 : 1);
                        // The new post reaches every listening screen, with no extra data, before
                        // the write screen hears of success.
                        CsPostActionDispatcher.getInstance().dispatchAction(csPostInfo, CsPostAction.ADD, null);
                        mOnSendPostCallBack.onSuccess(null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the sending on both the plain path and the picture path. On the
                        // picture path, the upload handler skips its own onFinish call.
                        mOnSendPostCallBack.onFinish();
                    }
                });
    }

    /**
     * Request parameters of a kind of post beyond the common ones.
     */
    protected void addExtraParams(Map<String, Object> map) {
    }
}
