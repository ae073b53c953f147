/*
 * Lists the questions of one FAQ section. The screen is opened with a section code or a serialized
 * FaqSectionInfo, and the code takes precedence. Questions first come from the FaqManager cache; a
 * non-empty cached list gets a search header and is shown at once. Otherwise the list is fetched
 * from the server by section code, the title is set from the response, and a cache refresh starts.
 * The load-state handler is bound to the whole content view in initIntent and rebound to the
 * container when a fetch is needed, and onReload repeats the fetch.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.support.SupportHeaderSearchView;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;
import com.ixriza.sdk.gamco.support.faq.dao.FaqSectionInfo;

import java.util.List;

import org.apache.http.Header;

/**
 * Faq查询某个分类下的问题列表
 */
public class FaqSectionActivity extends BaseSdkActivity {

    /**
     * Comes from the intent, or is replaced by a cache lookup when a code was given; that lookup
     * can leave it null.
     */
    private FaqSectionInfo mFaqSectionInfo;
    private RecyclerView mRecyclerView;
    private FaqListAdapter mAdapter;
    private LinearLayout mContainer;
    private SupportHeaderSearchView mFaqSearchHeaderView;
    /**
     * Filled from mFaqSectionInfo when no code was passed, so the network request always has a
     * code to send.
     */
    private String mSectionCode;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initIntent();
        initView();
        initData();
    }

    protected void initIntent() {
        mFaqSectionInfo = (FaqSectionInfo) getIntent().getSerializableExtra("SectionInfo");
        mSectionCode = getIntent().getStringExtra("SectionCode");
        // Binds the load-state views to the whole content view here; initData narrows this to the
        // container before a fetch.
        getLoadStateHandler().bindView(mContentView);
    }

    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mContainer = (LinearLayout) findViewById(R.id.container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new FaqListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void initData() {
        FaqManager faqManager = FaqManager.getInstance();
        List<FaqQuestionInfo> faqQuestionInfos;
        // A section code wins over the SectionInfo, and the two branches swap roles to fill in
        // whichever of the two was missing.
        if (!TextUtils.isEmpty(mSectionCode)){
            faqQuestionInfos = faqManager.getQuestionsListByCode(mSectionCode);
            mFaqSectionInfo = faqManager.getSectionInfoByCode(mSectionCode);
        }else{
            faqQuestionInfos =  faqManager.getQuestionsListById(mFaqSectionInfo.getSectionId());
            mSectionCode = mFaqSectionInfo.getSectionCode();
        }

        // A section not found in the cache gives an empty title until the network response sets
        // one.
        setTitle(mFaqSectionInfo!=null?mFaqSectionInfo.getTitle():"");
        if (faqQuestionInfos != null && !faqQuestionInfos.isEmpty()){
            // The search header is added only on the cache path; lists from the network have none.
            mFaqSearchHeaderView = new SupportHeaderSearchView(this,"section");
            mAdapter.addHeader(mFaqSearchHeaderView);
            mAdapter.setDatas(faqQuestionInfos);
        }else{
            // Rebinds so the loading and failed views cover only the list container.
            getLoadStateHandler().bindView(mContainer);
            getFaqQuestionListFromNetWork();
            FaqManager.getInstance().updateFaqCache();
        }
    }

    public void getFaqQuestionListFromNetWork() {
        SdkResponseConfig config = new SdkResponseConfig();
        config.setToast(true);
        // The request is keyed by mSectionCode, which a screen opened with a SectionInfo takes
        // from it.
        FaqService.getFaqQuestionList(this,mSectionCode, new SdkResponseHandler("获取FAQ问题列表",config) {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    // Any exception, including a response without a section, is reported as a load
                    // failure.
                    FaqSetionWrapper faqSetionWrapper = new Gson().fromJson(jsonString, FaqSetionWrapper.class);
                    String sectionTitle = faqSetionWrapper.getSection().getTitle();
                    List<FaqQuestionInfo> faqQuestionInfos = faqSetionWrapper.getQuestions();
                    FaqSectionActivity.this.setTitle(sectionTitle);
                    // The fetched list replaces the adapter data, and success is reported even if
                    // it is empty.
                    mAdapter.setDatas(faqQuestionInfos);
                    getLoadStateHandler().onLoadSuccess();
                }catch (Exception e){
                    e.printStackTrace();
                    getLoadStateHandler().onLoadFailed();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                getLoadStateHandler().onLoadStart();
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                // Unlike the question screen, every server error code here shows the failed state.
                getLoadStateHandler().onLoadFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getLoadStateHandler().onLoadFailed();
            }
        });
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_support_faq_question_list;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reload always fetches from the network by section code.
        getFaqQuestionListFromNetWork();
    }
}
