/*
 * Owns the adapter and data flow for the all-boards list. init() attaches an AllBoardsAdapter to
 * the recycler view set beforehand and routes taps on board rows to the board post page.
 * loadDataWithCache() first shows JSON cached in shared preferences and then always requests fresh
 * data; each successful response overwrites both the cache and the list. Categories are flattened
 * into one list of label rows, each followed by that category's boards. Loading and failure states
 * go to the activity's load-state handler only when no cached list is on screen.
 */
package com.ixriza.sdk.gamco.social.board;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.board.adapter.AllBoardsAdapter;
import com.ixriza.sdk.gamco.social.board.model.AllBoardsWrapper;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;
import com.ixriza.sdk.gamco.social.board.model.CategoryInfo;
import com.ixriza.sdk.gamco.social.manager.SocialManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*
    全部的分区帮助类
 */
public class AllBoardsHelper {
    private ILoadStateHandler mLoadStateHandler;

    /**
     * Holds the most recent parsed response, from the cache or the network; each parse overwrites
     * it.
     */
    private AllBoardsWrapper wrapper;
    private RecyclerView mRecycleView;
    private AllBoardsAdapter mAdapter;
    private AllBoardsActivity allBoardsActivity;

    public AllBoardsHelper(AllBoardsActivity mActivity, ILoadStateHandler loadStateHandler) {
        allBoardsActivity = mActivity;
        mLoadStateHandler = loadStateHandler;
    }

    /**
     * 设置recyclerview
     *
     * @param _recycleView
     */
    public void setRecycleView(RecyclerView _recycleView) {
        mRecycleView = _recycleView;
    }

    public AllBoardsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Precondition: setRecycleView must already have been called, since initData dereferences
     * mRecycleView.
     */
    public void init() {
        initData();
        initListener();
    }

    private void initData() {
        mAdapter = new AllBoardsAdapter(allBoardsActivity);
        mRecycleView.setAdapter(mAdapter);
    }

    private void initListener() {
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Rows are either CommunityMainLabel headers or BoardInfo items. Only board rows
                // react to a tap, opening that board's page with "allBoards" as the event source.
                if (data instanceof BoardInfo) {
                    BoardInfo boardInfo = (BoardInfo) data;
                    SdkActivityManager.openBoardPostActivity(allBoardsActivity, boardInfo.getName(), boardInfo.getId(), "allBoards");
                }
            }
        });
    }

    /**
     * 加载缓存数据
     */
    public void loadDataWithCache() {
        // This stays true unless a usable cached list was shown. It decides whether the network
        // request drives the visible loading and failure states.
        boolean isShowLoading = true;
        String jsonString = getCache();
        if (!TextUtils.isEmpty(jsonString)) {
            wrapper = new Gson().fromJson(jsonString, new TypeToken<AllBoardsWrapper>() {}.getType());
            // A cache only counts as usable if it parses to a non-empty category list; otherwise
            // the user sees the loading state while the network request runs.
            if (wrapper != null && wrapper.getCategoryList() != null && wrapper.getCategoryList().size() > 0) {
                onLoadData(wrapper.getCategoryList());
                isShowLoading = false;
            }
        }
        // The network refresh always runs, even after cached data was shown, so a stale cache is
        // replaced once the response arrives.
        loadData(isShowLoading);
    }

    /**
     * 加载网络数据
     */
    public void loadData(final boolean isShowLoading) {
        SocialManager.getAllBoardList(allBoardsActivity, new SdkResponseHandler("获取所有分类下频道列表") {
            @Override
            protected void onRealSuccess(String jsonString) {
                wrapper = new Gson().fromJson(jsonString, new TypeToken<AllBoardsWrapper>() {
                }.getType());
                // The raw response is cached before the parse result is checked, so the next
                // cached start reuses it whatever its content.
                saveCache(jsonString);
                if (wrapper != null) {
                    // onLoadData reports empty by itself when the category list is null or has no
                    // entries.
                    onLoadData(wrapper.getCategoryList());
                } else {
                    mLoadStateHandler.onLoadEmpty();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // When a cached list is already visible, the loading overlay is skipped so the
                // cached rows stay on screen.
                if (isShowLoading) {
                    mLoadStateHandler.onLoadStart();
                }
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                if (isShowLoading) {
                    mLoadStateHandler.onLoadFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isShowLoading) {
                    mLoadStateHandler.onLoadFailed();
                }
            }
        });
    }

    /**
     * Flattens categories into rows. For example, category A with boards a1 and a2, plus category
     * B with b1, gives [label A, a1, a2, label B, b1], five rows in all.
     */
    private void onLoadData(List<CategoryInfo> channelCategories) {
        if (channelCategories != null && channelCategories.size() > 0) {
            List<Object> allChannelsList = new ArrayList<>();
            for (CategoryInfo channelCategory : channelCategories) {
                allChannelsList.add(new CommunityMainLabel(channelCategory.getName()));
                allChannelsList.addAll(channelCategory.getBoardList());
            }
            // The adapter's data is replaced, not appended to, so a network result takes the place
            // of the cached rows.
            mAdapter.setDatas(allChannelsList);
            mLoadStateHandler.onLoadSuccess();
        } else {
            mLoadStateHandler.onLoadEmpty();
        }
    }

    private void saveCache(String jsonString) {
        SPUtil.saveAllBoardsToSp(allBoardsActivity, jsonString);
    }

    private String getCache() {
        return SPUtil.getAllBoardsFromSp(allBoardsActivity);
    }
}
