/*
 * Drives the community home list. It builds the IndexAdapter and a PageDataLoader that fetches
 * pages from the main index URL, parses each response with Gson into an IndexWrapper and flattens
 * it into the mixed item list the adapter shows. The fragment must call setRecycleView and
 * setSwipeRefreshLayout before init, and only then refresh, saveCache or removeListener. While
 * registered with BoardManager and PostManager, it patches the shown list in place when boards or
 * posts change elsewhere, refreshing after board actions and post deletions. The adapter's item
 * list is the state that loads, clicks, event callbacks and cache saving all read or modify.
 */
package com.ixriza.sdk.gamco.social.index;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.base.pageloader.IPageDataParser;
import com.ixriza.sdk.gamco.base.pageloader.PageDataLoader;
import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabelSeeAllBoards;
import com.ixriza.sdk.gamco.social.IndexAdapter;
import com.ixriza.sdk.gamco.social.SocialDispatcher;
import com.ixriza.sdk.gamco.social.board.BoardManager;
import com.ixriza.sdk.gamco.social.board.model.BoardBriefInfo;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;
import com.ixriza.sdk.gamco.social.manager.MainCacheManager;
import com.ixriza.sdk.gamco.social.post.PostManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;
import com.ixriza.sdk.gamco.support.SupportDispatcher;

import java.util.ArrayList;
import java.util.List;

public class IndexHelper implements BoardManager.OnBoardActionListener, PostManager.OnPostActionListener {

    private IndexFragment mIndexFragment;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private PageDataLoader mPageDataLoader;
    private IndexAdapter mAdapter;

    private ILoadStateHandler mLoadStateHandler;
    /**
     * Set when a page load completes and never cleared; it gates saveCache so a list that never
     * loaded is not cached.
     */
    private boolean loadFinish;

    public IndexHelper(IndexFragment indexFragment, ILoadStateHandler loadStateHandler) {
        mIndexFragment = indexFragment;
        mLoadStateHandler = loadStateHandler;
    }

    public IndexAdapter getAdapter() {
        return mAdapter;
    }

    public void setRecycleView(RecyclerView recycleView) {
        mRecycleView = recycleView;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void init() {
        initData();
        initListener();
    }

    private void initData(){
        // The context comes from the fragment, so init must run after the fragment is attached.
        mAdapter = new IndexAdapter(mIndexFragment.getContext());
        mRecycleView.setAdapter(mAdapter);
        mPageDataLoader = new PageDataLoader.Builder(mIndexFragment.getContext())
                .bindLoadStateHandler(mLoadStateHandler)
                .bindRecycleView(mRecycleView)
                .bindSwipeRefreshLayout(mSwipeRefreshLayout)
                .setRequestMsg("获取主页列表")
                .setRequestUrl(HttpConstants.MAIN_GETINDEX)
                .setDataParser(new IPageDataParser() {
                    @Override
                    public PageDataWrapper getPageWrapper(String requestResult) {
                        // Runs inside the loader's parse step: onLoadData replaces the wrapper's
                        // list with the flattened items before the loader receives the wrapper.
                        IndexWrapper indexWrapper = new Gson().fromJson(requestResult, IndexWrapper.class);
                        onLoadData(indexWrapper);
                        return indexWrapper;
                    }
                })
                .build();
        mPageDataLoader.setOnLoadCompleteListener(new PageDataLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(PageDataWrapper pageDataWrapper, List datas) {
                loadFinish = true;
            }
        });
    }

    public void refresh(boolean showRefresh){
        refresh(null, showRefresh);
    }

    /**
     * Non-empty data goes straight into the adapter and no request is made. With null or empty
     * data, a first load happens only when showRefrsh is true and the adapter has no items;
     * otherwise a refresh runs. For example, (null, true) on an empty adapter calls firstLoad,
     * while (null, false) always calls refresh. Before init both fields are null and nothing
     * happens.
     */
    public void refresh(List<Object> _datas, boolean showRefrsh){
        if (mAdapter != null && mPageDataLoader != null) {
            if (_datas != null) {
                mAdapter.setDatas(_datas);
            }
            if (_datas == null || _datas.size() <= 0) {
                if (showRefrsh && mAdapter.getCount() == 0) {
                    mPageDataLoader.firstLoad();
                } else {
                    mPageDataLoader.refresh();
                }
            }
        }
    }

    private void initListener(){
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                IndexHelper.this.onItemClick(data);
            }
        });
        addListener();
    }

    public void addListener() {
        BoardManager.getInstance().addOnBoardActionListener(this);
        PostManager.getInstance().addOnPostActionListener(this);
    }

    public void removeListener() {
        BoardManager.getInstance().removeOnBoardActionListener(this);
        PostManager.getInstance().removeOnPostActionListener(this);
    }

    /**
     * Opening a board clears its new-post badge locally before navigating, and the see-all row
     * opens the full board list. Other item types are ignored.
     */
    private void onItemClick(Object data) {
        if (data instanceof BoardBriefInfo) {
            BoardBriefInfo brief = (BoardBriefInfo) data;
            brief.setNewPostCount(0);
            mAdapter.notifyDataSetChanged();
            // 跳转话题版块
            SdkActivityManager.openBoardPostActivity(mIndexFragment.getActivity(), brief.getName(), brief.getId(), "home");
        } else if (data instanceof CommunityMainLabelSeeAllBoards) {
            SdkActivityManager.openAllBoardsActivity(mIndexFragment.getActivity());
        }
    }

    /**
     * Only the first page (index 0) dispatches the social and support message counts and prepends
     * the board section: every board, a see-all row, and a featured label when posts follow. For
     * example, 3 boards and 10 posts give 3 + 1 + 1 + 10 = 15 items, while later pages carry only
     * their posts. With no boards, page 0 starts directly with its posts.
     */
    private void onLoadData(IndexWrapper indexWrapper) {
        int socialMsgCount = indexWrapper.getCommunityMsgCount();
        int supportMsgCount = indexWrapper.getSupportMsgCount();
        List<PostInfo> postList = indexWrapper.getPostList();
        List<BoardBriefInfo> boardList = indexWrapper.getBoardList();
        boolean hasPostData = postList != null && !postList.isEmpty();
        boolean hasBoardData = boardList != null && !boardList.isEmpty();
        List<Object> pageDatas = new ArrayList<>();
        if (indexWrapper.getPageIndex() == 0) {
            SocialDispatcher.getInstance().dispathSocialMessage(socialMsgCount);
            SupportDispatcher.getInstance().dispathSupportMessage(supportMsgCount);
            if (hasBoardData){
                pageDatas.addAll(boardList);
                pageDatas.add(new CommunityMainLabelSeeAllBoards());
                if (hasPostData) {
                    pageDatas.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.FEATURED));
                }
            }
        }
        if (hasPostData) {
            pageDatas.addAll(postList);
        }
        indexWrapper.setList(pageDatas);
    }

    @Override
    public void onPostAction(int action, Object... args) {
        // Both handled actions cast args[0] to PostInfo; any other action is ignored.
        if (args == null){
            return;
        }
        if (action == PostManager.ACTION_POST_CHANGE) {
            onPostChange((PostInfo) args[0]);
        } else if (action == PostManager.ACTION_POST_DELETE) {
            onPostDelete((PostInfo) args[0]);
        }
    }

    private void onPostDelete(PostInfo post) {
        List<Object> datas = mAdapter.getDatas();
        if (datas != null && datas.size() > 0 && post != null) {
            int index;
            // A lookup with contains and indexOf is tried first, then a search by post id. A
            // refresh follows even when nothing was removed.
            if (datas.contains(post)) {
                index = datas.indexOf(post);
            } else {
                index = getPostIndex(post);
            }
            if (index >= 0) {
                mAdapter.removeData(index);
            }
            refresh(false);
        }
    }

    private void onPostChange(PostInfo post) {
        List<Object> datas = mAdapter.getDatas();
        // Stops when the list is empty or datas.contains(post) holds. Otherwise the item with the
        // same id gets the new content, like state and counts copied into it, and is set again at
        // its position.
        if (datas == null || datas.size() <= 0 || datas.contains(post)) {
            return;
        }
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

    /**
     * Linear scan that returns the position of the first PostInfo whose id matches, or -1.
     * Non-post items such as boards and labels are skipped.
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

    @Override
    public void onBoardAction(int action, Object object) {
        // Action 1 inserts the given board's brief at the top of the list and reports load
        // success, which in IndexFragment hides the empty placeholder. Action 2 removes the first
        // brief whose id matches the board. A failed cast or adapter call is printed and
        // swallowed, and a refresh runs in every case.
        try {
            if (action == 1){
                mAdapter.addData(0, BoardInfo.toChannelBrief((BoardInfo) object));
                mLoadStateHandler.onLoadSuccess();
            } else if (action == 2) {
                List<Object> datas = mAdapter.getDatas();
                if (datas != null && !datas.isEmpty()) {
                    for (Object item : datas) {
                        if (item instanceof BoardBriefInfo) {
                            BoardBriefInfo channelBrief = (BoardBriefInfo) item;
                            if (channelBrief.getId() == ((BoardInfo) object).getId()) {
                                mAdapter.removeData(item);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        refresh(false);
    }

    public void saveCache(){
        // The cache is keyed by the current account's user id.
        if (loadFinish) {
            MainCacheManager.getInstance().setMaincache(mAdapter.getDatas(), AccountManager.getInstance().getCurrentAccountUserId());
        }
    }

}
