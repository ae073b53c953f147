package com.ixriza.sdk.gamco.social.post.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.social.post.PostDetailActivity;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

/**
 * The views of the post screen: the comment list (with the post as its header, bound by a
 * PostModel), the comment box with its send button, and the more icon.
 */
public class PostDetailModel {

    private Context mContext;
    private ViewGroup mPostDetailMainView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycleView;
    private LinearLayoutManager mLayoutManager;
    private EditText mCommentEt;
    private SendButton mSendBtn;
    private View mMoreView;
    private View mPostInfoView;
    private View mMainArea;
    private PostModel mPostModel;
    private PostDetailActivity mListener;
    private PostInfo mPost;

    public PostDetailModel(Context context, View contentView, String source) {
        mContext = context;
        mPostDetailMainView = (ViewGroup) contentView.findViewById(R.id.post_detail_main);
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        mRecycleView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(context);
        mRecycleView.setLayoutManager(mLayoutManager);
        mCommentEt = (EditText) contentView.findViewById(R.id.comment_et);
        mSendBtn = (SendButton) contentView.findViewById(R.id.sendreply);
        mMoreView = contentView.findViewById(R.id.more_iv);

        mPostInfoView = View.inflate(context, R.layout.ixriza_social_post_detail_header, null);
        mPostInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMainArea = mPostInfoView.findViewById(R.id.mainarea);
        mPostModel = new PostModel(context, mPostInfoView, source);
    }

    /**
     * The activity hears the send button, the more icon, the comment icon (a click), the post text
     * (a long click) and the list's scrolling.
     */
    public void initListener(final PostDetailActivity listener) {
        mListener = listener;
        mSendBtn.setOnClickListener(listener);
        mMoreView.setOnClickListener(listener);
        mMainArea.setOnLongClickListener(listener);
        mPostModel.commentArea.setOnClickListener(listener);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(null, newState);
            }
        });
    }

    public void refreshView(PostInfo post) {
        mPost = post;
        mPostModel.initData(post);
        mPostModel.handleAvatarArea(post);
        mPostModel.handleImageArea(post);
        mPostModel.handleContentText(post);
        mPostModel.handleButtomArea(post);
        // handleButtomArea points the comment icon at the post screen; here it opens the keyboard.
        if (mListener != null) {
            mPostModel.commentArea.setOnClickListener(mListener);
        }
    }

    public ViewGroup getPostDetailMainView() {
        return mPostDetailMainView;
    }

    public RecyclerView getRecycleView() {
        return mRecycleView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public View getPostInfoView() {
        return mPostInfoView;
    }

    public String getCommentContent() {
        return mCommentEt.getText().toString().trim();
    }

    /**
     * The post's text as shown, or null before the post is loaded.
     */
    public String getTextContent() {
        return mPost == null ? null : mPost.getPasteContent();
    }

    public void hideKeyboard() {
        TelephoneUtil.closeInput(mCommentEt);
    }

    public void showKeyboard() {
        mCommentEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mCommentEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Position 0 is the post; the comments start at 1.
     */
    public void scrollToCommentListTop() {
        mLayoutManager.scrollToPositionWithOffset(1, 0);
    }

    public void clearCommentContent() {
        mCommentEt.setText("");
        mCommentEt.setHint(R.string.sdk_comment_hint);
    }

    public void setCommentHint(String hint) {
        mCommentEt.setHint(hint);
    }

    public void startCommentButton() {
        mSendBtn.start();
    }

    public void stopCommentButton() {
        mSendBtn.stop();
    }

    public void showMoreIcon() {
        mMoreView.setVisibility(View.VISIBLE);
    }
}
