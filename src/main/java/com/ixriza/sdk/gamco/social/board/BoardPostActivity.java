/*
 * Page for one board's posts. It reads the board name, id and event source from the intent, then
 * wires its own title bar, follow button, edit-post entry and list to a BoardPostHelper that owns
 * the list data and loading. Public methods such as setBoardInfoView, setFollowState,
 * startFollowLoading, stopFollowLoading and locatePost are the entry points for updating the
 * header, the follow button and the list position. A custom load-state handler changes what an
 * empty result means: once the board header exists, the list stays visible with a "no posts"
 * footer instead of a full-page empty state.
 */
package com.ixriza.sdk.gamco.social.board;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.loadstate.LoadStateHandler;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;
import com.ixriza.sdk.gamco.social.board.view.BoardInfoView;
import com.ixriza.sdk.gamco.social.index.NoScrollLinearLayoutManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

/*
    版块帖子页面
 */
public class BoardPostActivity extends BaseSdkActivity implements View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycleView;
    private ImageView backBtn;
    private TextView titleTv;
    private SendButton mFollowBtn;
    private View editPostView;
    private ViewGroup loadingView;
    /**
     * Kept as a field so locatePost can scroll to a position with an offset.
     */
    private NoScrollLinearLayoutManager layoutManager;
    private BoardInfoView boardInfoView;

    private String boardName;
    private long boardId;
    private String source;
    private BoardPostHelper boardPostHelper;
    /**
     * Created on the first empty result that arrives after the header exists, then reused and
     * hidden or shown as results change.
     */
    private View nopostView;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_social_board_post;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // Order matters: the intent values must be read before initView passes boardId and source
        // to the helper, and views must be found before initListener attaches clicks.
        initIntent();
        initView();
        initListener();
        initData();
    }

    @Override
    protected boolean needHeader() {
        // The layout supplies its own back button and title, so the base header is turned off.
        return false;
    }

    protected void initIntent() {
        boardName = getIntent().getStringExtra("BoardName");
        // A missing id defaults to 0.
        boardId = getIntent().getLongExtra("BoardId", 0);
        source = getIntent().getStringExtra("EventSource");
    }

    protected void initView() {
        loadingView = (ViewGroup) findViewById(R.id.loading_view);
        // Load states cover only this container instead of the whole content view.
        getLoadStateHandler().bindView(loadingView);
        backBtn = (ImageView) findViewById(R.id.back_bt);
        titleTv = (TextView) findViewById(R.id.title);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        layoutManager = new NoScrollLinearLayoutManager(mContext);
        mRecycleView.setLayoutManager(layoutManager);
        mFollowBtn = (SendButton) findViewById(R.id.send_btn);
        editPostView = findViewById(R.id.view_edit_post);
        boardPostHelper = new BoardPostHelper(BoardPostActivity.this, getLoadStateHandler());
        boardPostHelper.setSwipeRefreshLayout(mSwipeRefreshLayout);
        boardPostHelper.setBoardId(boardId);
        boardPostHelper.setRecycleView(mRecycleView);
        boardPostHelper.setSource(source);
        // All the helper setters are called before init().
        boardPostHelper.init();
    }

    protected void initListener() {
        backBtn.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        editPostView.setOnClickListener(this);
    }

    protected void initData() {
        // The intent's name is shown at once; setBoardInfoView later replaces it with the name
        // from the loaded board info.
        titleTv.setText(boardName);
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // send_btn is the follow/unfollow toggle.
        if (id == R.id.send_btn) {
            onFollowClick();
        } else if (id == R.id.view_edit_post) {
            onPostClick();
        } else if (id == R.id.back_bt) {
            finish();
        }
    }

    private void loadData() {
        if (boardPostHelper != null) {
            boardPostHelper.loadData();
        }
    }

    public void setFollowState(boolean isFollowed) {
        Resources resources = getResources();
        // A followed board shows the unfollow label in the muted colour. An unfollowed one shows
        // the follow label in the send colour. The button is made visible in either case.
        if (isFollowed) {
            mFollowBtn.setText(getString(R.string.sdk_board_unfollow_button));
            mFollowBtn.setTextColor(resources.getColor(R.color.ixriza_bg_post_cannot_click));
        } else {
            mFollowBtn.setText(getString(R.string.sdk_board_follow_button));
            mFollowBtn.setTextColor(resources.getColor(R.color.ixriza_social_send_post));
        }
        mFollowBtn.setVisibility(View.VISIBLE);
    }

    private void onFollowClick() {
        if (boardPostHelper != null) {
            boardPostHelper.updateFollow();
        }
    }

    public void startFollowLoading() {
        mFollowBtn.start();
    }

    public void stopFollowLoading() {
        mFollowBtn.stop();
    }

    private void onPostClick() {
        if (boardPostHelper != null) {
            boardPostHelper.checkPost();
        }
    }

    public void setBoardInfoView(BoardInfo boardInfo) {
        // The header view is created and added to the adapter only on the first call; later calls
        // just rebind data, so headers never stack. Its existence is also what the load-state
        // handler checks.
        if (boardInfoView == null){
            boardInfoView = new BoardInfoView(this);
            if (boardPostHelper != null) {
                boardPostHelper.getAdapter().addHeader(boardInfoView);
            }
        }
        boardInfoView.setData(boardInfo);
        titleTv.setText(boardInfo.getName());
        setFollowState(boardInfo.getIsFollow());
    }

    @Override
    public void onReload() {
        super.onReload();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (boardPostHelper != null) {
            boardPostHelper.removeListener();
        }
    }

    @Override
    protected ILoadStateHandler createLoadStateHandler() {
        // The handler is overridden so that the empty and success states take the board header and
        // the no-posts footer into account.
        return new LoadStateHandler(this, this, new DefaultLoadStateViewFactory()) {
            @Override
            public void onLoadEmpty() {
                // With no board header yet there is nothing to show, so the standard full-page
                // empty state is used.
                if (boardInfoView == null) {
                    super.onLoadEmpty();
                } else {
                    // With a header, the page counts as loaded, so the header and follow button
                    // stay visible; the no-posts footer is appended to the list.
                    super.onLoadSuccess();
                    if (nopostView == null) {
                        nopostView = LayoutInflater.from(BoardPostActivity.this.mContext).inflate(R.layout.ixriza_social_no_post, null);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nopostView.setLayoutParams(layoutParams);
                    }

                    if (boardPostHelper != null) {
                        boardPostHelper.getAdapter().addFooter(nopostView);
                    }
                    nopostView.setVisibility(View.VISIBLE);
                    // The edit-post entry is revealed both here and on success, so posting is
                    // possible even on an empty board.
                    showEditPostView();
                }
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                // The footer is removed and hidden on success so it never trails real posts.
                if (nopostView != null) {
                    if (boardPostHelper != null) {
                        boardPostHelper.getAdapter().removeFooter(nopostView);
                    }
                    nopostView.setVisibility(View.GONE);
                }
                showEditPostView();
            }
        };
    }

    /**
     * 刷新列表，定位到刚才发的贴子
     * @param locatePost
     */
    public void locatePost(PostInfo locatePost){

        if (boardPostHelper != null && locatePost != null) {
            // addPost returns the list index of the inserted post. The +1 skips the board header
            // row: an index of 0 scrolls to adapter position 1, with its top 30 pixels below the
            // list's top edge.
            int position = boardPostHelper.addPost(locatePost);
            // Routing through onLoadSuccess clears any no-posts footer when the first post goes
            // into an empty board.
            getLoadStateHandler().onLoadSuccess();
            layoutManager.scrollToPositionWithOffset(position+1, 30);
        }
    }

    public void showEditPostView(){
        if (editPostView != null){
            editPostView.setVisibility(View.VISIBLE);
        }
    }

}
