/*
 * Posts to a board in one or two requests. doPostSend either sends the text at once, or first
 * uploads the picture file and then sends the text with the url the upload returned; both paths
 * end in sendPost. Progress reaches the writing screen through the inherited mOnSendPostCallBack,
 * and the new post reaches other screens through PostManager. The board given to the constructor
 * supplies the screen title and the board id of the post.
 */
package com.ixriza.sdk.gamco.social.board.strategy;

import com.google.gson.Gson;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.common.post.WritePostActivity;
import com.ixriza.sdk.gamco.common.post.WritePostParamter;
import com.ixriza.sdk.gamco.common.post.WritePostStrategy;
import com.ixriza.sdk.gamco.common.post.WritePostViewHolder;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.post.PostManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import org.json.JSONObject;

/**
 * Writes a new post on a board. A chosen picture is uploaded first and the post carries its url;
 * the new post goes to the listeners as ACTION_POST_SEND.
 */
public class BoardPostStrategy extends WritePostStrategy {

    private BoardInfo mBoardInfo;

    public BoardPostStrategy(BoardInfo boardInfo) {
        mBoardInfo = boardInfo;
    }

    @Override
    public void bind(WritePostActivity activity, WritePostViewHolder viewHolder) {
        super.bind(activity, viewHolder);
        // The title shows the board's name, so the board must not be null.
        mViewHolder.titietv.setText(mBoardInfo.getName());
    }

    @Override
    public void doPostSend(final WritePostParamter paramter) {
        // No picture: the upload is skipped and only the text is sent, with a null picture.
        if (paramter.file == null) {
            sendPost(paramter.content, null);
            return;
        }
        ApiHttpClient.getInstance().upload(mActivity, HttpConstants.UPLOAD_PICTURE, paramter.file, new SdkResponseHandler("上传帖子图片", new SdkResponseConfig(true)) {
            // Becomes true only once the url has been read from the upload response; if the
            // response has no "url" string, it stays false and this handler ends the send.
            private boolean isUploaded = false;

            @Override
            public void onStart() {
                super.onStart();
                // The start is reported when the upload begins, and the post request reports its
                // own start again later.
                mOnSendPostCallBack.onStart();
            }

            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    String url = new JSONObject(jsonString).getString("url");
                    isUploaded = true;
                    // The post request is started from inside the upload's success handler, so it
                    // always follows a finished upload.
                    sendPost(paramter.content, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // After an upload the post's own request ends the sending.
                if (!isUploaded) {
                    mOnSendPostCallBack.onFinish();
                }
            }
        });
    }

    private void sendPost(String content, String picture) {
        SdkResponseConfig config = new SdkResponseConfig(true);
        // Tags the request with "boardDetail", the source BoardPostAdapter gives its post rows.
        config.setSource("boardDetail");
        SocialManager.sendPost(mActivity, mBoardInfo.getId(), content, picture, new SdkResponseHandler("发帖", config) {
            @Override
            public void onStart() {
                super.onStart();
                mOnSendPostCallBack.onStart();
            }

            @Override
            protected void onRealSuccess(String jsonString) {
                PostInfo post = new Gson().fromJson(jsonString, PostInfo.class);
                // Listeners receive the parsed post before the writing screen hears of success;
                // onSuccess is given null as its result.
                PostManager.getInstance().dispatchOnPostAction(PostManager.ACTION_POST_SEND, post);
                mOnSendPostCallBack.onSuccess(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the send whether the post succeeded or failed.
                mOnSendPostCallBack.onFinish();
            }
        });
    }
}
