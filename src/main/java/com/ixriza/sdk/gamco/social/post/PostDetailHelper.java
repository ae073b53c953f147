/*
 * Loads a post's detail and its paged comments and posts replies for PostDetailActivity. After its
 * setters, init creates the comment adapter and a PageDataLoader for the comment list, wires
 * pull-to-refresh and item clicks, and registers with PostManager. loadData fetches the post
 * detail. On success it stores the post, refreshes the activity, adds the post view as the adapter
 * header and only then refreshes the comment pages. comment sends a reply, targeting commentId
 * when a comment was tapped, and prepends the returned comment. PostManager events for the same
 * post id update or close the screen, so removeListener must be called when the activity is
 * destroyed.
 */
package com.ixriza.sdk.gamco.social.post;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.http.GsonDataHandler;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.base.pageloader.IPageDataParser;
import com.ixriza.sdk.gamco.base.pageloader.PageDataLoader;
import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.post.comment.CommentAdapter;
import com.ixriza.sdk.gamco.social.post.comment.CommentInfo;
import com.ixriza.sdk.gamco.social.post.comment.CommentWrapper;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import java.util.ArrayList;
import java.util.List;

public class PostDetailHelper implements PostManager.OnPostActionListener{

    private PostDetailActivity postDetailActivity;
    private PageDataLoader mPageDataLoader;
    private ILoadStateHandler mLoadStateHandler;
    private CommentAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycleView;

    private long postId;
    /**
     * Id of the comment being replied to. It is 0 unless a comment item was tapped, and it is
     * reset to 0 after a successful reply.
     */
    private long commentId;
    private String source;
    /**
     * One-shot flag. The keyboard opens after the first comment load completes, then the flag is
     * cleared.
     */
    private boolean showKeyboard;
    private PostInfo post;
    /**
     * Replaced by the adapter's own list after each comment load, so addComment inserts into the
     * list the adapter already holds.
     */
    private List<CommentInfo> datas = new ArrayList<>();

    public PostDetailHelper(PostDetailActivity postDetailActivity, ILoadStateHandler loadStateHandler) {
        this.postDetailActivity = postDetailActivity;
        this.mLoadStateHandler = loadStateHandler;
    }

    public void setRecycleView(RecyclerView recycleView) {
        this.mRecycleView = recycleView;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout _swipeRefreshLayout) {
        this.mSwipeRefreshLayout = _swipeRefreshLayout;
    }

    public void setPostId(long _postId) {
        this.postId = _postId;
    }

    public void setSource(String _source) {
        this.source = _source;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }


    public void init(){
        initData();
        initListener();
    }

    private void onLoadCommentData(){
        // Runs after every comment page load, but the keyboard opens only the first time because
        // the flag is cleared here.
        if (showKeyboard) {
            this.postDetailActivity.showKeyboard();
            showKeyboard = false;
        }
        this.postDetailActivity.stopCommentButton();
    }

    private void initData() {
        mAdapter = new CommentAdapter(postDetailActivity);
        mRecycleView.setAdapter(mAdapter);
        // The loader requests the comment list with postId as an extra parameter and parses each
        // response into a CommentWrapper through Gson. It also drives the bound load-state
        // handler, list and refresh layout.
        this.mPageDataLoader = new PageDataLoader.Builder(postDetailActivity).bindLoadStateHandler(mLoadStateHandler)
                .bindRecycleView(mRecycleView)
                .bindSwipeRefreshLayout(mSwipeRefreshLayout)
                .setRequestMsg("获取帖子回复列表")
                .addExtraRequestParams("postId", postId)
                .setRequestUrl(HttpConstants.POST_GET_COMMENTLIST)
                .setDataParser(new IPageDataParser() {
                    @Override
                    public PageDataWrapper getPageWrapper(String requestResult) {
                        return new Gson().fromJson(requestResult,CommentWrapper.class);
                    }
                })
                .build();
        mPageDataLoader.setOnLoadCompleteListener(new PageDataLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(PageDataWrapper pageDataWrapper, List datas) {
                // The datas argument is ignored. The adapter's current list is taken instead, so
                // it reflects every page loaded so far.
                PostDetailHelper.this.datas = mAdapter.getDatas();
                onLoadCommentData();
            }
        });
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the post detail, which in turn reloads the comments on
                // success.
                loadPostDetail();
            }
        });

        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener<CommentInfo>() {

            @Override
            public void onItemClick(View view, int position, CommentInfo data) {
                // Tapping one's own comment only shows a toast, and commentId keeps its previous
                // value.
                if(data.getIsOwnComment()){
                    ToastUtil.showToastShort(R.string.sdk_comment_cannot_at_yourself);
                }else {
                    postDetailActivity.showKeyboard();
                    postDetailActivity.setCommentHint("@" +data.getNickname());
                    // The next comment call replies to this comment, and the hint shows its author
                    // as "@nickname".
                    commentId = data.getId();
                }
            }
        });

        addListener();
    }


    public void addListener(){
        PostManager.getInstance().addOnPostActionListener(this);
    }

    public void removeListener(){
        PostManager.getInstance().removeOnPostActionListener(this);
    }

    public void loadData(){
        // Only this entry point shows the loading state. A swipe refresh calls loadPostDetail
        // directly and keeps the current content visible.
        mLoadStateHandler.onLoadStart();
        loadPostDetail();
    }

    private void loadPostDetail() {
        SdkResponseConfig config = new SdkResponseConfig(true);
        config.setSource(source);
        SocialManager.getPostDetail(postDetailActivity, this.postId, new GsonDataHandler<PostInfo>("获取帖子详情",config) {
            @Override
            protected void onRealSuccess(PostInfo _post) {
                onLoadPost(_post);
                // Comments are requested only after the post detail succeeds. When the detail
                // fails, the comment list is not loaded at all.
                loadCommentList();
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                // A server error reports empty. The activity's handler turns that into success
                // when a post was already loaded, so a failed refresh keeps the shown post.
                mLoadStateHandler.onLoadEmpty();
                onLoadFinish();
            }

            @Override
            protected void onNetWorkError() {
                // Network failures change the state only if no post was loaded yet, so a failed
                // refresh keeps the existing content; the refresh indicator stops either way.
                if (PostDetailHelper.this.post == null) {
                    mLoadStateHandler.onLoadFailed();
                }
                onLoadFinish();
            }
            @Override
            protected void onNetworkUnAvailable() {
                super.onNetworkUnAvailable();
                if (PostDetailHelper.this.post == null) {
                    mLoadStateHandler.onLoadNetWorkUnvailable();
                }
                onLoadFinish();
            }
        });
    }



    private void onLoadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void onLoadPost(PostInfo _post){
        // A null post changes nothing here, but the caller still goes on to load the comments.
        if (_post != null) {
                PostDetailHelper.this.post = _post;
                postDetailActivity.refreshView(post);
                // Each successful load passes the current post view to addHeader, so the post is
                // shown as the list header.
                mAdapter.addHeader(postDetailActivity.getPostInfoView());
        }
    }


    private void loadCommentList(){
        mPageDataLoader.refresh();
    }

    private void addComment(CommentInfo commentInfo) {
        // New comments go to index 0, so the newest reply appears first, and the list is then
        // scrolled to the top.
        datas.add(0, commentInfo);
        mAdapter.setDatas(datas);
        postDetailActivity.scrollToCommentListTop();
    }

    public void comment(String commentContent) {
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(true);
        sdkResponseConfig.setSource(this.source);
        SdkResponseHandler responseHandler = new SdkResponseHandler("回复帖子", sdkResponseConfig) {
            @Override
            protected void onRealSuccess(String jsonString) {
                CommentInfo commentInfo = new Gson().fromJson(jsonString, CommentInfo.class);
                // The count is incremented locally rather than reloaded, for example from 4 to 5,
                // and the updated post is redrawn and broadcast.
                PostDetailHelper.this.post.setCommentCount(PostDetailHelper.this.post.getCommentCount() + 1);
                postDetailActivity.cleanCommentContent();
                postDetailActivity.refreshView(PostDetailHelper.this.post);
                // Clears the reply target, so the next comment is not addressed to the previous
                // comment again.
                commentId = 0;
                addComment(commentInfo);
                TelephoneUtil.closeInput(postDetailActivity.getWindow().getDecorView());
                // The broadcast also reaches this helper's own onPostChange, which redraws with
                // the same post object.
                PostManager.getInstance().dispatchOnPostAction(PostManager.ACTION_POST_CHANGE, PostDetailHelper.this.post);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The button stays in its busy state from request start to finish, whether the
                // request succeeds or fails.
                postDetailActivity.startCommentButton();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                postDetailActivity.stopCommentButton();
            }
        };

        // commentId is 0 unless an item was tapped after the last successful reply.
        SocialManager.replyPost(postId, commentId, commentContent, responseHandler);
    }


    @Override
    public void onPostAction(int action, Object... args) {

        // Only a null args array is ignored. For both handled actions, args[0] is cast to
        // PostInfo.
        if(args == null){
            return;
        }
        switch (action){
            case PostManager.ACTION_POST_CHANGE:
                onPostChange((PostInfo) args[0]);
                break;
            case PostManager.ACTION_POST_DELETE:
                onPostDelete((PostInfo) args[0]);
                break;
            default:
                break;
        }
    }

    private void onPostDelete(PostInfo _post){
        // Matched by id only when a post has loaded. Deleting the displayed post closes the
        // screen.
        if(_post != null && post != null && post.getId() == _post.getId()){
            postDetailActivity.finish();
        }
    }

    private void onPostChange(PostInfo _post){
        if(_post != null && post != null && post.getId() == _post.getId()){
            // The incoming object replaces the stored post, so later replies update its comment
            // count.
            post = _post;
            postDetailActivity.refreshView(post);
        }
    }
}
