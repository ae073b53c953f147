/*
 * Lists feedback categories from CsPostHelper. A tap stamps the chosen category onto the
 * SupportPostStrategy taken from the launching intent, then opens the write-post screen with it.
 * The activity registers with CsPostActionDispatcher while it lives, so when a post is added it
 * closes itself. This drops the user back past the category list once the post is sent.
 */
package com.ixriza.sdk.gamco.support.cspost;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.support.cspost.strategy.SupportPostStrategy;

import java.util.List;

/**
 * 标题：CsCategoryActivity
 */
public class CsCategoryActivity extends BaseSdkActivity implements CsPostActionDispatcher.OnCSPostActionListener{
    private RecyclerView mRecyclerView;
    private List<CsCategoryInfo> mDatas;
    private CsCategoryAdapter mAdapter;
    private Activity mContext;
    private SupportPostStrategy mStrategy;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setTitle(R.string.sdk_report_button);
        mContext = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The strategy arrives as a Serializable extra under "Strategy" and is shared by every
        // category tap.
        mStrategy = (SupportPostStrategy) getIntent().getSerializableExtra("Strategy");
        initDatas();
        // Registration must be matched by removeListeners in onDestroy, or the dispatcher keeps
        // holding this finished activity.
        CsPostActionDispatcher.getInstance().addListeners(this);
    }

    private void initDatas() {
        CsPostHelper helper = new CsPostHelper();
        mDatas = helper.getCsCategoryList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CsCategoryAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(mDatas);
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener<CsCategoryInfo>() {
            @Override
            public void onItemClick(View view, int position, CsCategoryInfo data) {
                // The same strategy object is changed in place, so each tap overwrites the
                // category chosen earlier.
                mStrategy.setCategory(data.getCategory());
                SdkActivityManager.openWritePostActivity(mContext,mStrategy);
            }
        });
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_support_feedback_strategy;
    }

    @Override
    public void onPostAction(CSPostInfo csPostInfo, CsPostAction action, Bundle extra) {
        // Only ADD closes the screen; other post actions leave it open.
        if(action == CsPostAction.ADD){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CsPostActionDispatcher.getInstance().removeListeners(this);
    }
}
