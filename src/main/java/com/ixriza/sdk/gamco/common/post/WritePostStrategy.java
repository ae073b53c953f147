/*
 * Subclasses implement doPostSend, working through the activity, view holder and callback that
 * bind and setOnSendPostCallBack set.
 */
package com.ixriza.sdk.gamco.common.post;

import java.io.Serializable;

/**
 * What WritePostActivity's send does, for each kind of post (a board post, an edit, a support
 * issue, feedback). A strategy travels to the screen as the intent extra "Strategy"; the screen
 * binds itself and its views to it before anything is sent.
 */
public abstract class WritePostStrategy implements Serializable {

    /**
     * Transient, so they are not serialized with the strategy: after it is read back from the
     * intent they are null until bind and setOnSendPostCallBack set them again.
     */
    protected transient WritePostActivity mActivity;
    protected transient WritePostViewHolder mViewHolder;
    protected transient OnSendPostCallBack mOnSendPostCallBack;

    public void bind(WritePostActivity activity, WritePostViewHolder viewHolder) {
        mActivity = activity;
        mViewHolder = viewHolder;
    }

    public void setOnSendPostCallBack(OnSendPostCallBack onSendPostCallBack) {
        mOnSendPostCallBack = onSendPostCallBack;
    }

    /**
     * Sends the post; the callback hears the start, the success and the end.
     */
    public abstract void doPostSend(WritePostParamter paramter);

    /**
     * Runs after a picture was chosen for the post.
     */
    public void doExtraAfterChoosePhoto() {
    }

    /**
     * onStart may be left out; every callback must write onSuccess and onFinish.
     */
    public abstract static class OnSendPostCallBack {

        public void onStart() {
        }

        public abstract void onSuccess(String minReadEventId);

        public abstract void onFinish();
    }
}
