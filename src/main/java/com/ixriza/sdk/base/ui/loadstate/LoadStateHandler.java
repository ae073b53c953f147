/*
 * Switches a bound container between its own children and one load-state overlay. bindView records
 * each existing child with its visibility; each onLoad call sets mState, creates and caches that
 * state's view through the factory on first use, then posts the state to a main-thread Handler.
 * There, success restores the children and removes the overlays; any other state hides all
 * children and shows only that state's overlay. After destory every call returns early.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LoadStateHandler implements ILoadStateHandler {

    /**
     * These values serve both as message codes for mHandler and as keys in mLoadStateViews.
     */
    private static final int STATE_START = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_NETWORK_ERROR = 5;

    /**
     * Visibility each child had at bind time, used on success: a child recorded INVISIBLE comes
     * back VISIBLE, one recorded GONE stays GONE.
     */
    private Map<View, Integer> mContentViews = new HashMap<>();
    /**
     * At most one view per state, created on first use and reused afterwards.
     */
    private Map<Integer, View> mLoadStateViews = new HashMap<>();

    private Context mContext;
    private int mState;
    private ViewGroup mContentView;
    private boolean isDestoryed = false;

    private ILoadViewFactory mLoadViewFactory;
    private ILoadComponent mILoadComponent;

    public LoadStateHandler(Context context, ILoadComponent loadComponent, ILoadViewFactory loadViewFactory) {
        this.mContext = context;
        this.mLoadViewFactory = loadViewFactory;
        this.mILoadComponent = loadComponent;
    }

    /**
     * Using the main looper lets onLoad calls come from any thread while view changes run on the
     * UI thread. A message queued before destory still arrives, but isBindContentView is then
     * false, so it changes nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int state = msg.what;
            if (state == STATE_SUCCESS) {
                showContent();
            } else {
                hideContent(state);
            }
        }
    };

    /**
     * 处理显示状态
     */
    private void showContent() {
        if (isBindContentView()) {
            Iterator<Entry<View, Integer>> it = mContentViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<View, Integer> entry = it.next();
                int vis = entry.getValue();
                if (vis != View.GONE) {// 本来不是GONE状态，重新设置为可见状态
                    View view = entry.getKey();
                    view.setVisibility(View.VISIBLE);
                }
            }

            // Overlays are removed from mContentView, the container they were added to.
            Collection<View> collections = mLoadStateViews.values();
            Iterator<View> its = collections.iterator();

            while (its.hasNext()) {
                View view = its.next();
                if (view.getParent() != null) {
                    mContentView.removeView(view);
                }
            }
        }
    }

    private void hideContent(int state) {
        if (isBindContentView()) {
            // Every non-success state has already cached its view before the message is sent, so
            // this is normally non-null.
            View loadStateView = mLoadStateViews.get(state);

            Set<View> mSet = mContentViews.keySet();
            Iterator<View> it = mSet.iterator();
            View view = null;
            while (it.hasNext()) {
                view = it.next();
                // Every recorded child is hidden whatever its visibility was; the originals stay
                // in mContentViews for showContent.
                view.setVisibility(View.GONE);
            }

            Collection<View> collections = mLoadStateViews.values();
            Iterator<View> its = collections.iterator();

            while (its.hasNext()) {
                View view2 = its.next();
                if (view2.getParent() != null) {
                    mContentView.removeView(view2);
                }
            }

            // After the removal loop the overlay has no parent unless it is attached to some other
            // container, in which case it is not added here.
            if (loadStateView != null && loadStateView.getParent() == null) {
                android.view.ViewGroup.LayoutParams mLayoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                mContentView.addView(loadStateView, mLayoutParams);
            }
        }
    }

    @Override
    public void bindView(ViewGroup contentView) {
        if (isDestoryed) {
            return;
        }

        // Rebinding the same container is ignored, so visibilities recorded earlier are not
        // overwritten by the GONE values set while an overlay is shown.
        if (contentView != null && contentView != mContentView) {
            this.mContentView = contentView;
            initViews(mContentView);
        }
    }

    private View obtainView(int state) {
        return mLoadStateViews.containsKey(state) ? mLoadStateViews.get(state) : null;
    }

    private void notifyUIChange() {
        // The state is captured in the message when it is sent, so quick successive calls each
        // post their own state and are applied in order.
        mHandler.sendEmptyMessage(mState);
    }

    @Override
    public void onLoadStart() {
        if (isDestoryed) {
            return;
        }
        mState = STATE_START;
        View view = obtainView(mState);
        if (view == null) {
            view = mLoadViewFactory.createLoadingView(mContext);
            // The loading view gets no reload listener, unlike the failed, empty and network-error
            // views.
            mLoadStateViews.put(mState, view);
        }
        notifyUIChange();
    }

    @Override
    public void onLoadSuccess() {
        if (isDestoryed) {
            return;
        }
        // Success needs no view; showContent uses only the recorded children.
        mState = STATE_SUCCESS;
        notifyUIChange();
    }

    @Override
    public void onLoadFailed() {
        if (isDestoryed) {
            return;
        }
        mState = STATE_FAILED;
        View view = obtainView(mState);
        if (view == null) {
            view = mLoadViewFactory.createFailedView(mContext);
            setReloadListener(view);
            mLoadStateViews.put(mState, view);
        }
        notifyUIChange();
    }

    private void setReloadListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mILoadComponent != null) {
                    mILoadComponent.onReload();
                }
            }
        });
    }

    @Override
    public void onLoadEmpty() {
        if (isDestoryed) {
            return;
        }
        mState = STATE_EMPTY;
        View view = obtainView(mState);
        if (view == null) {
            view = mLoadViewFactory.createEmptyView(mContext);
            setReloadListener(view);
            mLoadStateViews.put(mState, view);
        }
        notifyUIChange();
    }

    @Override
    public void onLoadNetWorkUnvailable() {
        if (isDestoryed) {
            return;
        }
        mState = STATE_NETWORK_ERROR;
        View view = obtainView(mState);
        if (view == null) {
            view = mLoadViewFactory.createNetworkErrorView(mContext);
            setReloadListener(view);
            mLoadStateViews.put(mState, view);
        }
        notifyUIChange();
    }

    /**
     * Only children present at this moment are tracked; children added later are never hidden or
     * restored.
     */
    public void initViews(ViewGroup contentView) {
        mContentViews.clear();
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View view = contentView.getChildAt(i);
            if (view == null) {
                continue;
            }
            mContentViews.put(view, view.getVisibility());
        }
    }

    @Override
    public void destory() {
        // Set first so every public entry point returns early; that guard is what keeps
        // notifyUIChange from reaching the mHandler that is nulled below.
        isDestoryed = true;
        mContext = null;
        mContentViews.clear();
        mLoadStateViews.clear();
        mLoadViewFactory = null;
        mContentView = null;
        mHandler = null;
    }

    @Override
    public ILoadViewFactory getLoadViewFactory() {
        return mLoadViewFactory;
    }

    private boolean isBindContentView() {
        return mContentView != null;
    }
}
