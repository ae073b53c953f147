/*
 * Reuses the post-writing screen to change an existing post's text. bind sets the title, hides the
 * picture button and loads the current text. doPostSend sends the new text through
 * SocialManager.editPost and, once the server accepts it, writes that text into the same PostInfo
 * object.
 */
package com.ixriza.sdk.gamco.social.board.strategy;

import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.common.post.WritePostActivity;
import com.ixriza.sdk.gamco.common.post.WritePostParamter;
import com.ixriza.sdk.gamco.common.post.WritePostStrategy;
import com.ixriza.sdk.gamco.common.post.WritePostViewHolder;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.post.PostManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

/**
 * Edits the text of a post (an edit sends no picture). The edited post goes to the listeners as
 * ACTION_POST_CHANGE.
 */
public class EditPostStrategy extends WritePostStrategy {

    private PostInfo mPost;

    public EditPostStrategy(PostInfo post) {
        mPost = post;
    }

    @Override
    public void bind(WritePostActivity activity, WritePostViewHolder viewHolder) {
        super.bind(activity, viewHolder);
        mViewHolder.titietv.setText(R.string.sdk_edit_button);
        // Hidden because editPost takes no picture argument.
        mViewHolder.screenshotIv.setVisibility(View.GONE);
        mViewHolder.write_post_et.setText(mPost.getContent());
        // Puts the cursor after the last character of the loaded text.
        mViewHolder.write_post_et.setSelection(mViewHolder.write_post_et.getText().length());
    }

    @Override
    public void doPostSend(final WritePostParamter paramter) {
        SdkResponseConfig config = new SdkResponseConfig(true);
        SocialManager.editPost(mActivity, mPost.getId(), paramter.content, new SdkResponseHandler("编辑帖子", config) {
            @Override
            public void onStart() {
                super.onStart();
                mOnSendPostCallBack.onStart();
            }

            @Override
            protected void onRealSuccess(String jsonString) {
                // The text changes only after the server accepts it, so a failed edit leaves the
                // post as it was. Because the same object is dispatched, every screen holding it
                // sees the new text.
                mPost.setContent(paramter.content);
                PostManager.getInstance().dispatchOnPostAction(PostManager.ACTION_POST_CHANGE, mPost);
                mOnSendPostCallBack.onSuccess(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the send on success or on failure.
                mOnSendPostCallBack.onFinish();
            }
        });
    }
}
