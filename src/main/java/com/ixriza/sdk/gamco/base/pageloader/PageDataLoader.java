/*
 * Drives paged loading for a list screen: Builder binds the views, the request and the parser, and
 * hooks pull-to-refresh and scroll-to-end to refresh and loadMore. Every load posts the extra
 * parameters plus the page index, parses the answer into a PageDataWrapper, and either replaces
 * the list (page 0) or appends to it before handing it to the adapter. mPageDataWrapper remembers
 * the last page received, and isLoading blocks loadMore while a request is out.
 */
package com.ixriza.sdk.gamco.base.pageloader;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.SdkResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a paged list into a RecyclerView whose adapter is a BaseAdapter: the first page (with the
 * load states), a refresh (pull down), and the next page once the list is scrolled to its end.
 * Pages are asked for with "pageIndex" (from 0) and "pageSize".
 */
public class PageDataLoader {

    /**
     * Sent as pageSize with every request; the last page is decided by the server through isEnd,
     * not by comparing with this.
     */
    public static final int PAGE_SIZE = 10;

    private Context mContext;
    private ILoadStateHandler mLoadStateHandler;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mRequestMsg;
    private String mRequestUrl;
    /**
     * Fixed parameters copied into every request; pageIndex and pageSize are put after them, so
     * keys with those names are overwritten.
     */
    private Map<String, Object> mExtraParams = new HashMap<>();
    private IPageDataParser mDataParser;
    private OnLoadCompleteListener mOnLoadCompleteListener;

    /**
     * The last page that loaded; null until then, which keeps loadMore from running before the
     * first page.
     */
    private PageDataWrapper mPageDataWrapper;
    /**
     * Everything loaded so far, in page order; page 0 replaces it with a new list and later pages
     * append to it.
     */
    private List mDatas = new ArrayList();
    /**
     * True from the start of a request until its onFinish; only loadMore checks it.
     */
    private boolean isLoading;

    public interface OnLoadCompleteListener {
        void onLoadComplete(PageDataWrapper pageDataWrapper, List datas);
    }

    private PageDataLoader() {
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mOnLoadCompleteListener = listener;
    }

    public List getDatas() {
        return mDatas;
    }

    public PageDataWrapper getPageDataWrapper() {
        return mPageDataWrapper;
    }

    /**
     * The first page, shown through the load states.
     */
    public void firstLoad() {
        // Only the first load shows the loading state; refresh keeps the list visible while the
        // swipe spinner runs.
        if (mLoadStateHandler != null) {
            mLoadStateHandler.onLoadStart();
        }
        load(0);
    }

    /**
     * The first page again, over the list that is shown.
     */
    public void refresh() {
        load(0);
    }

    public void loadMore() {
        // Nothing to do while a page is loading, before any page has arrived, or after the server
        // marked the last page.
        if (isLoading || mPageDataWrapper == null || mPageDataWrapper.isEnd()) {
            return;
        }
        // The next page follows the index of the last page received: after page 2 the request asks
        // for page 3.
        load(mPageDataWrapper.getPageIndex() + 1);
    }

    private void load(final int pageIndex) {
        isLoading = true;
        // A copy, so a load never changes the builder's parameters.
        Map<String, Object> params = new HashMap<>(mExtraParams);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        ApiHttpClient.getInstance().post(mContext, mRequestUrl, params, new SdkResponseHandler(mRequestMsg) {
            @Override
            protected void onRealSuccess(String data) {
                PageDataWrapper wrapper = mDataParser.getPageWrapper(data);
                // Stamped here because the parser only sees the response text; loadMore depends on
                // it.
                wrapper.pageIndex = pageIndex;
                mPageDataWrapper = wrapper;
                // A page with no list counts as empty instead of reaching addAll with null.
                List page = wrapper.getList() == null ? new ArrayList() : wrapper.getList();
                if (pageIndex == 0) {
                    // A fresh list for page 0 drops everything from earlier pages, so a refresh
                    // starts over.
                    mDatas = new ArrayList(page);
                    adapter().setDatas(mDatas);
                } else {
                    mDatas.addAll(page);
                    adapter().setDatas(mDatas);
                }
                if (mLoadStateHandler != null) {
                    // Empty is judged on the whole list, not on the page: an empty page 3 after
                    // two full pages still reports success.
                    if (mDatas.isEmpty()) {
                        mLoadStateHandler.onLoadEmpty();
                    } else {
                        mLoadStateHandler.onLoadSuccess();
                    }
                }
                if (mOnLoadCompleteListener != null) {
                    mOnLoadCompleteListener.onLoadComplete(wrapper, mDatas);
                }
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                // Errors show a state only when the first page failed with nothing on screen; a
                // failed refresh keeps the old list, and a failed next page is silent with
                // mPageDataWrapper unchanged, so the next scroll to the end asks for the same page
                // again.
                if (mLoadStateHandler != null && pageIndex == 0 && mDatas.isEmpty()) {
                    mLoadStateHandler.onLoadFailed();
                }
            }

            @Override
            protected void onNetworkUnAvailable() {
                if (mLoadStateHandler != null && pageIndex == 0 && mDatas.isEmpty()) {
                    mLoadStateHandler.onLoadNetWorkUnvailable();
                }
            }

            @Override
            protected void onNetWorkError() {
                if (mLoadStateHandler != null && pageIndex == 0 && mDatas.isEmpty()) {
                    mLoadStateHandler.onLoadFailed();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared here so loadMore can run again; the swipe spinner is stopped for
                // refreshes.
                isLoading = false;
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private BaseAdapter adapter() {
        // The RecyclerView's adapter must be a BaseAdapter and must be set before the first page
        // arrives, or this cast or the setDatas call fails.
        return (BaseAdapter) mRecyclerView.getAdapter();
    }

    public static class Builder {
        private final PageDataLoader loader = new PageDataLoader();

        public Builder(Context context) {
            loader.mContext = context;
        }

        public Builder bindLoadStateHandler(ILoadStateHandler loadStateHandler) {
            loader.mLoadStateHandler = loadStateHandler;
            return this;
        }

        public Builder bindRecycleView(RecyclerView recyclerView) {
            loader.mRecyclerView = recyclerView;
            return this;
        }

        public Builder bindSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
            loader.mSwipeRefreshLayout = swipeRefreshLayout;
            return this;
        }

        public Builder setRequestMsg(String requestMsg) {
            loader.mRequestMsg = requestMsg;
            return this;
        }

        public Builder setRequestUrl(String requestUrl) {
            loader.mRequestUrl = requestUrl;
            return this;
        }

        public Builder addExtraRequestParams(String key, Object value) {
            loader.mExtraParams.put(key, value);
            return this;
        }

        public Builder setDataParser(IPageDataParser dataParser) {
            loader.mDataParser = dataParser;
            return this;
        }

        /**
         * recyclerView must be bound before build, since the scroll listener is added to it here;
         * the swipe layout is optional.
         */
        public PageDataLoader build() {
            if (loader.mSwipeRefreshLayout != null) {
                loader.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loader.refresh();
                    }
                });
            }
            loader.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means the user is scrolling down, and canScrollVertically(1) false
                    // means the end is reached; repeated events at the end are dropped by
                    // loadMore's isLoading check.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loader.loadMore();
                    }
                }
            });
            return loader;
        }
    }
}
