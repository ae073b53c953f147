/*
 * Drives a board's post screen: it fetches the board's details first, and only when they parse to
 * a non-null object does it start paged loading of the board's posts into a RecyclerView adapter.
 * Each page response is reshaped into one flat list of section labels and posts, featured first
 * and latest second. The helper also toggles following the board, routes the new-post button by
 * the board's permission value, and keeps the list in step with post change, delete and send
 * events from PostManager. The board id, swipe layout and RecyclerView must be set before init,
 * and init must run before loadData, because initData reads them and the detail callback uses the
 * loader.
 */
package com.ixriza.sdk.gamco.social.board;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.widget.dialog.TipDialog;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.PackageUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.base.pageloader.IPageDataParser;
import com.ixriza.sdk.gamco.base.pageloader.PageDataLoader;
import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.model.params.SkipParameter;
import com.ixriza.sdk.gamco.social.board.adapter.BoardPostAdapter;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;
import com.ixriza.sdk.gamco.social.board.strategy.BoardPostStrategy;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.post.PostManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;
import com.ixriza.sdk.gamco.social.post.model.PostListWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * While registered, receives PostManager post events; initListener registers it once, and
 * addListener and removeListener pair up to attach and detach it.
 */
public class BoardPostHelper implements PostManager.OnPostActionListener {
    private BoardPostActivity mActivity;
    private BoardPostAdapter mAdapter;
    private PageDataLoader mPageDataLoader;
    private ILoadStateHandler mLoadStateHandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycleView;
    /**
     * Copied into the loader's request parameters when initData builds the loader, so changing it
     * after init does not affect the post list requests.
     */
    private long boardId;
    private String source;
    /**
     * Stays null until the detail request succeeds; checkPost tests for that, but updateFollow
     * reads it directly and so needs a prior successful load.
     */
    private BoardInfo boardInfo;

    public BoardPostHelper(BoardPostActivity _activity, ILoadStateHandler _loadStateHandler) {
        mActivity = _activity;
        mLoadStateHandler = _loadStateHandler;
    }

    public BoardPostAdapter getAdapter() {
        return mAdapter;
    }

    public void setBoardId(long _boardId) {
        boardId = _boardId;
    }

    public void setSource(String _source) {
        source = _source;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout _swipeRefreshLayout) {
        mSwipeRefreshLayout = _swipeRefreshLayout;
    }

    public void setRecycleView(RecyclerView _recycleView) {
        mRecycleView = _recycleView;
    }

    /**
     * initData must come first, because the refresh listener set in initListener calls the loader
     * that initData creates.
     */
    public void init() {
        initData();
        initListener();
    }

    public void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageDataLoader.refresh();
            }
        });

        addListener();
    }

    public void addListener() {
        PostManager.getInstance().addOnPostActionListener(this);
    }

    public void removeListener() {
        PostManager.getInstance().removeOnPostActionListener(this);
    }

    private void initData() {
        // The adapter is created here and attached before the loader is built, so the later event
        // handlers can read and edit the same list the loader fills.
        mAdapter = new BoardPostAdapter(mActivity);
        mRecycleView.setAdapter(mAdapter);
        mPageDataLoader = new PageDataLoader.Builder(mActivity)
                .bindLoadStateHandler(mLoadStateHandler)
                .bindRecycleView(mRecycleView)
                .bindSwipeRefreshLayout(mSwipeRefreshLayout)
                .setRequestMsg("获取频道帖子列表")
                .addExtraRequestParams("boardId", boardId)
                .setRequestUrl(HttpConstants.POST_GET_LIST_BY_BOARD)
                .setDataParser(new IPageDataParser() {
                    @Override
                    public PageDataWrapper getPageWrapper(String _requestResult) {
                        // The loader calls this for each page response; onLoadData replaces the
                        // wrapper's list before it is returned, so the loader receives labels and
                        // posts together rather than the raw lists.
                        PostListWrapper postListWrapper = new Gson().fromJson(_requestResult, PostListWrapper.class);
                        onLoadData(postListWrapper);
                        return postListWrapper;
                    }
                })
                .build();
    }

    /**
     * On page 0 the activity header is filled from boardInfo and each non-empty group gets a label
     * before its posts; later pages get the posts only. Example: page 0 with 2 featured and 3
     * latest posts gives [FEATURED label, f1, f2, LATEST label, l1, l2, l3], seven items, while
     * page 1 with the same counts gives five posts and no labels.
     */
    private void onLoadData(PostListWrapper wrapper) {
        List<PostInfo> featuredList = wrapper.getPopularPostList();
        List<PostInfo> latestList = wrapper.getLatestPostList();
        int pageIndex = wrapper.getPageIndex();
        if (pageIndex == 0) {
            mActivity.setBoardInfoView(boardInfo);
        }

        List<Object> pageDatas = new ArrayList<>();
        // A null or empty group adds nothing, not even its label, so a board with no featured
        // posts starts straight with the latest label.
        if (featuredList != null && featuredList.size() > 0) {
            if (pageIndex == 0) {
                pageDatas.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.FEATURED));
            }
            pageDatas.addAll(featuredList);
        }


        if (latestList != null && latestList.size() > 0) {
            if (pageIndex == 0) {
                pageDatas.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.LATEST));
            }
            pageDatas.addAll(latestList);
        }

        wrapper.setList(pageDatas);
    }

    public void loadData() {
        loadBoadDetailData();
    }

    /**
     * onStart shows the loading state, and a parsed BoardInfo is what triggers the first page
     * load, so posts are never requested before the board details exist.
     */
    private void loadBoadDetailData() {
        // Request Board Info
        SdkResponseConfig config = new SdkResponseConfig();
        config.setToast(true);
        config.setSource(source);

        SdkResponseHandler handler = new SdkResponseHandler("获取频道详情", config) {

            @Override
            protected void onRealSuccess(String _jsonString) {
                boardInfo = new Gson().fromJson(_jsonString, new TypeToken<BoardInfo>() {
                }.getType());
                if (boardInfo != null) {
                    mPageDataLoader.firstLoad();
                } else {
                    // 加载失败
                    mLoadStateHandler.onLoadFailed();
                }
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                // The failure view appears only while the list is empty, so a failed reload leaves
                // any posts already shown on screen.
                if (mAdapter.getCount() == 0) {
                    mLoadStateHandler.onLoadFailed();
                }
            }

            @Override
            protected void onNetWorkError() {
                if (mAdapter.getCount() == 0) {
                    mLoadStateHandler.onLoadFailed();
                }
            }

            @Override
            protected void onNetworkUnAvailable() {
                super.onNetworkUnAvailable();
                mLoadStateHandler.onLoadNetWorkUnvailable();
            }

            @Override
            public void onStart() {
                super.onStart();

                mLoadStateHandler.onLoadStart();
            }

        };

        SocialManager.getBoardDetail(mActivity, boardId, handler);
    }

    /**
     * The request is chosen from the current isFollow flag (unfollow when true, follow when
     * false), and on success the flag is flipped locally rather than read from the response;
     * BoardManager then gets 1 or 2 so other screens can react.
     */
    public void updateFollow() {
        SdkResponseConfig config = new SdkResponseConfig(true);
        config.setSource("boardDetail");

        SdkResponseHandler handler = new SdkResponseHandler("Follow操作", config) {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.startFollowLoading();
            }

            @Override
            protected void onRealSuccess(String _jsonString) {
                if (boardInfo.getIsFollow()) {
                    boardInfo.setIsFollow(false);
                } else {
                    boardInfo.setIsFollow(true);
                    // The toast is shown only when following, not when unfollowing.
                    ToastUtil.showToastLong(R.string.sdk_board_followed_successfully_message);
                }
                mActivity.setFollowState(boardInfo.getIsFollow());
                // 1: followed, 2: follow cancelled
                if (boardInfo.getIsFollow()) {
                    BoardManager.getInstance().dispatchOnBoardAction(1, boardInfo);
                } else {
                    BoardManager.getInstance().dispatchOnBoardAction(2, boardInfo);
                }
            }

            // onFinish clears the follow spinner that onStart showed.
            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.stopFollowLoading();
            }
        };

        if (!boardInfo.getIsFollow()) {
            SocialManager.followBoard(boardInfo.getId(), handler);
        } else {
            SocialManager.cancelFollowBoard(boardInfo.getId(), handler);
        }

    }

    /**
     * The permission string picks the path: "open" opens the post editor, "onlyApp" shows a dialog
     * pointing to the other app, and "readOnly" shows a toast; any other value does nothing beyond
     * the click event, which is logged whenever boardInfo is set.
     */
    public void checkPost() {
        if (boardInfo != null) {
            if (boardInfo.getPermission().equals("open")) {
                SdkActivityManager.openWritePostActivity(mActivity, new BoardPostStrategy(boardInfo));
            } else if (boardInfo.getPermission().equals("onlyApp")) {
                // Captured once as a final local, so the button label and the click action both
                // use the install state from when the dialog was built.
                final boolean isInstall = PackageUtil.isPackageInstalled(mActivity, PackageUtil.HAYYA_PACKAGE_NAME);
                int positiveBtnTextId;
                if (isInstall) {
                    positiveBtnTextId = R.string.sdk_open_hayya_button;
                } else {
                    positiveBtnTextId = R.string.sdk_install_hayya_button;
                }
                new TipDialog.Builder(mActivity)
                        .setMessage(R.string.sdk_hayya_guide_for_post_tooltip, R.color.ixriza_common_dialog_content)
                        .setPositiveButton(positiveBtnTextId, new TipDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When installed, the app is launched with the user id, board id
                                // and name; otherwise the store link from GlobalManager is opened.
                                // Each branch logs its own event.
                                if (isInstall) {
                                    SkipParameter skipParameter = new SkipParameter();
                                    skipParameter.setUserId(AccountManager.getInstance().getCurrentAccountUserId());
                                    skipParameter.setAction(2);
                                    skipParameter.setBoardId(boardInfo.getId());
                                    skipParameter.setBoardName(boardInfo.getName());

                                    PackageUtil.startAPK(mActivity, PackageUtil.HAYYA_PACKAGE_NAME, skipParameter);
                                    EventManager.getInstance().logAppOpenClick("boardDetail");
                                } else {
                                    PackageUtil.goToGooglePlayByLink(mActivity, GlobalManager.getInstance().getGamcoDownloadUrl());
                                    EventManager.getInstance().logAppDownloadClick("boardDetail");
                                }
                            }
                        })
                        .setNegativeButton(R.string.sdk_cancel_button, null)
                        .show();
            } else if (boardInfo.getPermission().equals("readOnly")) {
                ToastUtil.showToastShort(R.string.sdk_board_cannot_post_message);
            }
            EventManager.getInstance().logPostNewClick(boardInfo.getType(), boardInfo.getId());
        }
    }

    /**
     * Inserts the post right after the first label whose name equals the latest-posts string and
     * returns that label's index, one less than the post's position. Example: a label at index 3
     * puts the post at 4 and returns 3; with no such label and five items, the label goes to index
     * 5, the post to 6, and 5 is returned.
     */
    public int addPost(PostInfo locatePost) {
        int locatindex = 0;
        List<Object> datas = mAdapter.getDatas();
        boolean hasPost = false;
        for (Object item : datas) {
            if (item instanceof CommunityMainLabel && ((CommunityMainLabel) item).getLabelName().equals(mActivity.getString(R.string.sdk_latest_posts_group_title))) {
                locatindex = datas.indexOf(item);
                // The list is changed inside the for-each loop, which is why the loop breaks
                // straight after the insert.
                datas.add(locatindex + 1, locatePost);
                mAdapter.setDatas(datas);
                hasPost = true;
                break;
            }
        }

        if (!hasPost) {
            locatindex = datas.size();
            datas.add(new CommunityMainLabel(R.string.sdk_latest_posts_group_title));
            datas.add(locatePost);
            mAdapter.setDatas(datas);
        }

        return locatindex;
    }

    @Override
    public void onPostAction(int action, Object... args) {
        if (args != null) {
            if (action == PostManager.ACTION_POST_CHANGE) {
                onPostChange((PostInfo) args[0]);
            } else if (action == PostManager.ACTION_POST_DELETE) {
                onPostDelete((PostInfo) args[0]);
            } else if (action == PostManager.ACTION_POST_SEND) {
                onPostSend((PostInfo) args[0]);
            }
        }
    }

    /**
     * Equality lookup is tried first, then a scan by id. The loader is refreshed whenever the list
     * is non-empty and the post is non-null, even when no matching item was found to remove.
     */
    private void onPostDelete(PostInfo post) {
        List<Object> datas = mAdapter.getDatas();
        if (datas != null && datas.size() > 0 && post != null) {
            int index;
            if (datas.contains(post)) {
                index = datas.indexOf(post);
            } else {
                index = getPostIndex(post);
            }
            if (index >= 0) {
                mAdapter.removeData(index);
            }
            mPageDataLoader.refresh();
        }
    }

    /**
     * Linear scan that skips labels and matches on id alone; returns -1 for an empty or null list
     * or when no post matches.
     */
    private int getPostIndex(PostInfo post) {
        List<Object> datas = mAdapter.getDatas();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                Object object = datas.get(i);
                if (object instanceof PostInfo) {
                    PostInfo item = (PostInfo) object;
                    if (item.getId() == post.getId()) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    private void onPostSend(PostInfo post) {
        // The activity decides where the new post goes, for example through addPost.
        mActivity.locatePost(post);
    }

    /**
     * Runs only when the list holds no object equal to the event's post; it then finds the shown
     * item by id, copies content, like state, like count and comment count onto it, and rebinds
     * that position.
     */
    private void onPostChange(PostInfo post) {
        List<Object> datas = mAdapter.getDatas();
        if (datas != null && datas.size() > 0) {
            if (!datas.contains(post)) {
                int index = getPostIndex(post);
                if (index >= 0) {
                    PostInfo item = (PostInfo) datas.get(index);
                    item.setContent(post.getContent());
                    item.setIsLike(post.getIsLike());
                    item.setLikeCount(post.getLikeCount());
                    item.setCommentCount(post.getCommentCount());
                    mAdapter.setData(index, item);
                }
            }
        }
    }
}
