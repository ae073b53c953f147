/*
 * Screen that shows one post with its comment list and a reply box. On creation it reads the post
 * id, source and keyboard flag from the intent and builds a PostDetailModel around the content
 * view. It then hands the model's list and refresh views to a PostDetailHelper, which does all
 * network loading and replying. The helper calls back into the public methods here, which forward
 * to the model and skip the call while the model is null. The post field is set only through
 * refreshView and decides whether an empty result still counts as a successful load.
 */
package com.ixriza.sdk.gamco.social.post;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.common.AndroidBug5497Workaround;
import com.ixriza.sdk.base.ui.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.loadstate.LoadStateHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;
import com.ixriza.sdk.gamco.social.post.viewmodel.PostDetailModel;

public class PostDetailActivity extends BaseSdkActivity
        implements View.OnClickListener, View.OnLongClickListener , AbsListView.OnScrollListener{

    private PostDetailModel model;

    private long postId;
    private boolean showKeyboard;
    private PostInfo post;
    private String source;
    private PostDetailHelper postDetailHelper;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // Applied before the views are built, so the layout adjustment for the soft keyboard
        // covers the whole screen.
        AndroidBug5497Workaround.assistActivity(this);
        // This order matters. The helper needs postId, source and showKeyboard from the intent,
        // the listeners need the model from initView, and loading starts last.
        initIntent();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(postDetailHelper != null){
            // Unregisters the helper from the PostManager singleton. Otherwise the singleton would
            // keep calling refreshView or finish on a destroyed activity.
            postDetailHelper.removeListener();
        }
    }

    @Override
    protected boolean needHeader() {
        return false;
    }

    protected void initIntent() {
        // A missing extra yields post id 0, and source stays null when PostSource is absent.
        postId = getIntent().getLongExtra("PostId", 0);
        showKeyboard = getIntent().getBooleanExtra("ShowKeyBoard", false);
        source = getIntent().getStringExtra("PostSource");
    }
    @SuppressLint("InflateParams")
    protected void initView() {
        model = new PostDetailModel(this,getContentView(),source);
        // The load-state overlays (loading, empty, failed) are bound to the post's main view, with
        // a custom tip for the empty state.
        getLoadStateHandler().bindView(model.getPostDetailMainView());
        getLoadViewFactory().setEmptyTips(R.string.sdk_post_not_exsit_tooltip);
        postDetailHelper = new PostDetailHelper(this,getLoadStateHandler());
        postDetailHelper.setSource(source);
        postDetailHelper.setPostId(postId);
        postDetailHelper.setShowKeyboard(showKeyboard);
        postDetailHelper.setRecycleView(model.getRecycleView());
        postDetailHelper.setSwipeRefreshLayout(model.getSwipeRefreshLayout());
        // init reads the list and refresh layout, so it must come after the setters above.
        // Otherwise the helper dereferences null views.
        postDetailHelper.init();
    }

    protected void initListener() {
        model.initListener(this);
        mDefaultBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    protected void initData() {
        loadData();
    }

    private void loadData(){
        if(postDetailHelper != null){
            postDetailHelper.loadData();
        }
    }

    // ******************************************************************
    // 以下为点击事件
    // ******************************************************************

    @Override
    public void onClick(View v) {
        // Send button. Content is rejected when it is exactly empty or longer than 500 characters.
        // For example, 500 characters are sent and 501 are refused with a toast.
        if (v.getId() == R.id.sendreply) {
            String commentContent = model.getCommentContent();
            if (commentContent.equals("")) {
                ToastUtil.showToastShort(R.string.sdk_post_content_not_empty_message);
            } else if (commentContent.length() > 500) {
                ToastUtil.showToastShort(R.string.sdk_post_content_out_of_range_message);
            } else {
                if(postDetailHelper != null){
                    // commentContent is passed on unchanged. The helper decides whether it becomes
                    // a reply to a selected comment.
                    postDetailHelper.comment(commentContent);
                }
            }
        } else if (v.getId() == R.id.commentarea) {
            showKeyboard();
        } else if (v.getId() == R.id.more_iv){
                onMoreClick();
        }
    }

    private void onMoreClick(){
        hideKeyboard();
        // post is whatever refreshView last stored, so it is null until the post detail has
        // loaded.
        PostManager.getInstance().showHandleDialog(this,post);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean ret = false;
        // Only a long press on the main area is consumed. It returns true so no click follows, and
        // other views return false.
        if (v.getId() == R.id.mainarea) {
            PostManager.getInstance().paste(this,getTextContent());
            ret = true;
        }
        return ret;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change, including the scroll starting, closes the keyboard.
        hideKeyboard();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onReload() {
        super.onReload();
        // Retrying from the failure view repeats the full load: the post detail first, then its
        // comments.
        loadData();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_social_post_detail;
    }

    @Override
    protected ILoadStateHandler createLoadStateHandler() {
        // This handler is what the helper receives through getLoadStateHandler, so its empty
        // callback goes through the override below.
        return new LoadStateHandler(this,this,getLoadViewFactory()){
            @Override
            public void onLoadEmpty() {
                // An empty comment list still shows the loaded post
                if(post != null){
                    super.onLoadSuccess();
                }else {
                    super.onLoadEmpty();
                }
            }
        };
    }



    /**
     * Returns null before initView has created the model.
     */
    public String getTextContent() {

        if(model != null){
            return model.getTextContent();
        }

        return null;
    }

    public void hideKeyboard(){
        if(model != null){
              model.hideKeyboard();
        }
    }

    public void showKeyboard(){
        if(model != null){
            model.showKeyboard();
        }
    }

    public void scrollToCommentListTop() {
        if(model != null){
            model.scrollToCommentListTop();
        }
    }

    public void cleanCommentContent() {
        if(model != null){
            model.clearCommentContent();
        }
    }

    public void startCommentButton() {
        if(model != null){
            model.startCommentButton();
        }
    }

    public void stopCommentButton() {
        if(model != null){
            model.stopCommentButton();
        }
    }

    public void  showMoreIcon(){
        if(model != null){
            model.showMoreIcon();
        }
    }

    public void setCommentHint(String hint) {
        if(model != null){
            model.setCommentHint(hint);
        }
    }

    public void refreshView(PostInfo _post) {
        // The post is stored even if the model is missing, so later empty results and the more
        // menu see the latest post.
        this.post = _post;
        if(model != null){
            model.refreshView(_post);
            // The more icon appears only after a post has been shown.
            showMoreIcon();
        }
    }

    public View getPostInfoView(){
        if(model != null){
            return model.getPostInfoView();
        }
        return null;
    }

}
