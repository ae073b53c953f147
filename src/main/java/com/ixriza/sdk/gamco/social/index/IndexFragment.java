/*
 * Hosts the community home list: a pull-to-refresh RecyclerView whose first row is a fixed-height
 * message header showing the unread social message count. IndexHelper owns the adapter, the paging
 * and the handling of board and post events. The fragment wires its views to IndexHelper, starts
 * the first load lazily and reshapes the list through its own LoadStateHandler callbacks.
 * onActivityCreated must run initViews before initListener, because the listeners attach to views
 * found in initViews. Message counts arrive through SocialDispatcher, which IndexHelper feeds from
 * the first page of each load.
 */
package com.ixriza.sdk.gamco.social.index;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.BaseLoadStateFragment;
import com.ixriza.sdk.base.ui.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.loadstate.LoadStateHandler;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.common.util.StringUtil;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.social.SocialDispatcher;

public class IndexFragment extends BaseLoadStateFragment implements View.OnClickListener, SocialDispatcher.OnSocialMessageListener {

    private View mContentView;

    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    
    private IndexHelper indexHelper;

    private View followBoardBtn;
    private FrameLayout emptyLayout;
    /**
     * Kept as a field so the load-state callbacks can switch scrolling on and off.
     */
    private NoScrollLinearLayoutManager layoutManager;
    /**
     * Header height in pixels, converted from 90dp; the empty state also uses it as the whole
     * list's height.
     */
    private int messageViewHeight;
    private View messageView;
    private View messageMainView;
    private TextView messageCountTv;

    /**
     * isPrepare turns true once the views exist. isFirstLoaded is set on the first load and never
     * cleared, so initData runs at most once per fragment instance.
     */
    private boolean isPrepare = false;
    private boolean isFirstLoaded = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters IndexHelper's board and post listeners as well as this fragment's
        // SocialDispatcher listener, all added during onActivityCreated, so the managers stop
        // calling back into a destroyed fragment.
        if (indexHelper != null) {
            indexHelper.removeListener();
        }
        removeListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.ixriza_main_discuss_fragment, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListener();
        isPrepare = true;
        lazyLoad();
    }

    private void initViews() {
        getLoadStateHandler().bindView((ViewGroup) mContentView);
        emptyLayout = mContentView.findViewById(R.id.layout_empty);
        followBoardBtn = mContentView.findViewById(R.id.follow_boards_tv_ie);
        mRecycleView = mContentView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
        layoutManager = new NoScrollLinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(layoutManager);
        // View.inflate with a null root applies no layout params, so the header is given explicit
        // params: full width and 90dp high.
        messageView = View.inflate(getActivity(), R.layout.ixriza_social_main_message_header, null);
        messageViewHeight = TelephoneUtil.dp2px(getContext(), 90.0F);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, messageViewHeight));
        messageMainView = messageView.findViewById(R.id.main_view);
        messageCountTv = (TextView) messageView.findViewById(R.id.message_count_tv);
        // IndexHelper needs the RecyclerView and the SwipeRefreshLayout before init(), which
        // creates the adapter and the page loader bound to them. getAdapter() returns null until
        // init() has run, so addHeader must come after it.
        indexHelper = new IndexHelper(this, getLoadStateHandler());
        indexHelper.setRecycleView(mRecycleView);
        indexHelper.setSwipeRefreshLayout(mSwipeRefreshLayout);
        indexHelper.init();
        indexHelper.getAdapter().addHeader(messageView);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views are ready, the fragment is visible (isVisible comes from the
        // base fragment) and nothing has been loaded yet.
        if (!isPrepare || !isVisible || isFirstLoaded){
            return;
        }
        isFirstLoaded = true;
        initData();
    }

    @Override
    protected ILoadStateHandler createLoadStateHandler() {
        // Extends the default handler so that success and empty results also reshape the list.
        return new LoadStateHandler(getActivity(), this, new DefaultLoadStateViewFactory()) {
            @Override
            public void onLoadSuccess() {
                // Success restores a scrollable, full-height list and hides the empty placeholder.
                super.onLoadSuccess();
                layoutManager.setScrollEnabled(true);
                ViewGroup.LayoutParams layoutParams = mRecycleView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mRecycleView.setLayoutParams(layoutParams);
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadEmpty() {
                // An empty result shrinks the RecyclerView to the header height, disables
                // scrolling and scrolls back to the top. Only the 90dp message header row then
                // stays visible, above the empty placeholder.
                super.onLoadSuccess();
                layoutManager.setScrollEnabled(false);
                ViewGroup.LayoutParams layoutParams = mRecycleView.getLayoutParams();
                layoutParams.height = messageViewHeight;
                mRecycleView.setLayoutParams(layoutParams);
                layoutManager.scrollToPosition(0);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private void initData() {
        if (indexHelper != null) {
            // Null data with showRefresh true lets IndexHelper do a first load while its adapter
            // is still empty.
            indexHelper.refresh(null, true);
        }
    }

    private void setMessageCount(int messageCount) {
        if (messageCountTv == null) {
            return;
        }
        // A count of 0 or less hides the label, and exactly 1 uses the single-message string.
        // Larger counts, such as 5, are passed with the multi-message string to
        // StringUtil.documentReplace.
        if (messageCount > 0) {
            if (messageCount == 1) {
                messageCountTv.setText(getActivity().getString(R.string.sdk_message_count_only_one_info));
            } else {
                messageCountTv.setText(StringUtil.documentReplace(getActivity().getString(R.string.sdk_message_count_more_info), messageCount));
            }
            messageCountTv.setVisibility(View.VISIBLE);
        } else {
            messageCountTv.setVisibility(View.GONE);
        }
    }

    private void initListener(){
        followBoardBtn.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, which always makes IndexHelper do a plain refresh
                // rather than a first load.
                refresh(false);
            }
        });

        messageMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkActivityManager.openMessageActivity(getContext());
                EventManager.getInstance().logMessagesTabClick();
            }
        });
        addListener();
    }

    private void addListener() {
        SocialDispatcher.getInstance().addSocialMessageListener(this);
    }

    private void removeListener() {
        SocialDispatcher.getInstance().removeSocialMessageListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow_boards_tv_ie) {
            SdkActivityManager.openAllBoardsActivity(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (indexHelper != null) {
            // Runs on every stop; IndexHelper writes nothing until a load has completed.
            indexHelper.saveCache();
        }
    }

    private void refresh(boolean showRefresh){
        if (indexHelper != null) {
            indexHelper.refresh(showRefresh);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reload passes true, so an adapter that is still empty gets a first load instead of a
        // refresh.
        refresh(true);
    }

    @Override
    public void onReceiveSocialMessage(int messageCount) {
        setMessageCount(messageCount);
    }
}
