package com.ixriza.sdk.gamco.support.myissues;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.ui.loadstate.ILoadViewFactory;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.base.ui.widget.dialog.TipDialog;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.base.pageloader.IPageDataParser;
import com.ixriza.sdk.gamco.base.pageloader.PageDataLoader;
import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.event.ActionManager;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.message.MessageManager;
import com.ixriza.sdk.gamco.support.SupportDispatcher;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;
import com.ixriza.sdk.gamco.support.cspost.CsPostAction;
import com.ixriza.sdk.gamco.support.cspost.CsPostActionDispatcher;
import com.ixriza.sdk.gamco.support.session.SessionCacheManger;

import java.util.List;

/**
 * 我的问题
 */
public class MyIssuesActivity extends BaseSdkActivity implements CsPostActionDispatcher.OnCSPostActionListener {

    public static final String KEY_EXTRA_ISSUES_COUNT = "IssuesCount";

    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyIssuesAdapter mAdapter;

    private PageDataLoader mPageDataLoader;

    private String mEntry;
    private MyIssuesHeaderView mMyIssuesHeaderView;
    private MyIssuesWrapper mMyIssuesWrapper;
    private int mCurrentClickPostion;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);

        setTitle(R.string.sdk_my_issues_view_title);

        initIntent();
        initView();
        initListener();
        initData();

        CsPostActionDispatcher.getInstance().addListeners(this);
    }


    private void initIntent() {
        mEntry = getIntent().getStringExtra("Entry");
    }

    private void initView() {
        getLoadStateHandler().bindView(mContentView);

        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mAdapter = new MyIssuesAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);

        // 添加header
        mMyIssuesHeaderView = new MyIssuesHeaderView(this, mEntry);
        mAdapter.addHeader(mMyIssuesHeaderView);

        //获取我的工单列表
        mPageDataLoader = new PageDataLoader.Builder(this)
                .bindRecycleView(mRecycleView)
                .bindSwipeRefreshLayout(mSwipeRefreshLayout)
                .bindLoadStateHandler(getLoadStateHandler())
                .setRequestMsg("获取客服问题列表")
                .setRequestUrl(HttpConstants.SUPPORT_GETLIST)
                .setDataParser(new IPageDataParser() {

                    @Override
                    public PageDataWrapper getPageWrapper(String requestResult) {
                        return new Gson().fromJson(requestResult, MyIssuesWrapper.class);
                    }
                })
                .build();
        mPageDataLoader.setOnLoadCompleteListener(new PageDataLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(PageDataWrapper pageDataWrapper, List datas) {
                mMyIssuesWrapper = (MyIssuesWrapper) pageDataWrapper;
                SupportDispatcher.getInstance().dispathSupportMessage(mMyIssuesWrapper != null ? mMyIssuesWrapper.getMsgCount() : 0);
            }
        });
    }

    private void initListener() {
        mDefaultBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<CSPostInfo>() {

            @Override
            public void onItemLongClick(View view, int position, final CSPostInfo data) {
                new TipDialog.Builder((Activity) mContext)
                        .setMessage(R.string.sdk_delete_a_issue_confirmation_tooltip, R.color.ixriza_common_dialog_content)
                        .setPositiveButton(R.string.sdk_delete_button, new TipDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                mAdapter.removeData(data);

                                if (mAdapter.getCount() == 0) {
                                    getLoadStateHandler().onLoadEmpty();
                                }

                                SocialManager.deleteSupportPost(data.getId(), new SimpleResponseHandler("删除客服贴", new SdkResponseConfig(true)));

                                Bundle bundle = new Bundle();
                                bundle.putInt(KEY_EXTRA_ISSUES_COUNT, mAdapter.getCount());
                                CsPostActionDispatcher.getInstance().dispatchAction(data, CsPostAction.DELETE, bundle);

                                if (data.getUnreadMsgCount() > 0 && mPageDataLoader.getPageDataWrapper() != null) {
                                    MyIssuesWrapper wrapper = (MyIssuesWrapper) mPageDataLoader.getPageDataWrapper();
                                    int newSupportMsgCount = wrapper.getMsgCount() - data.getUnreadMsgCount();
                                    wrapper.setMsgCount(newSupportMsgCount > 0 ? newSupportMsgCount : 0);
                                    SupportDispatcher.getInstance().dispathSupportMessage(wrapper.getMsgCount());
                                }
                            }
                        })
                        .setNegativeButton(R.string.sdk_cancel_button, null)
                        .show();
            }
        });

        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener<CSPostInfo>() {

            @Override
            public void onItemClick(View view, int position, CSPostInfo data) {
                mCurrentClickPostion = position;

                SdkActivityManager.openChatCSActivity(mContext, data.getId());

                ActionManager.getInstance().reportIssueVisit(data.getId(), "MyIssues");
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageDataLoader.refresh();
            }
        });
    }

    private void initData() {
        SessionCacheManger.getInstance().getMyIssuesCache();
        mPageDataLoader.firstLoad();
    }

    @Override
    protected ILoadViewFactory createLoadStateViewFactory() {
        return new DefaultLoadStateViewFactory() {
            @Override
            public View createEmptyView(Context context) {
                return new MyIssuesEmptyView(mContext, mEntry);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageDataLoader != null && mPageDataLoader.getDatas() != null) {
            SessionCacheManger.getInstance().setMyIssuesCache(mPageDataLoader.getDatas());
        }

        CsPostActionDispatcher.getInstance().removeListeners(this);
        MessageManager.getInstance().startMessagePolling();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_support_my_issues;
    }

    @Override
    public void onPostAction(CSPostInfo csPostInfo, CsPostAction action, Bundle data) {
        if (CsPostAction.ADD == action) {
            if (mAdapter.getCount() == 0) {
                getLoadStateHandler().onLoadSuccess();
            }

            // 满一页时移除最后一条
            if (mAdapter.getCount() > 0 && mAdapter.getCount() % PageDataLoader.PAGE_SIZE == 0) {
                mAdapter.removeData(mAdapter.getCount() - 1);
            }
            mAdapter.addData(0, csPostInfo);

            mRecycleView.scrollToPosition(0);
        } else if (CsPostAction.UPDATE == action) {
            CSPostInfo oldPostInfo = mAdapter.getData(mCurrentClickPostion);

            int newCount = mMyIssuesWrapper.getMsgCount() - (oldPostInfo.getUnreadMsgCount() - csPostInfo.getUnreadMsgCount());

            mAdapter.setData(mCurrentClickPostion, csPostInfo);
            mMyIssuesWrapper.setMsgCount(newCount > 0 ? newCount : 0);

            SupportDispatcher.getInstance().dispathSupportMessage(mMyIssuesWrapper.getMsgCount());
        }
    }
}
