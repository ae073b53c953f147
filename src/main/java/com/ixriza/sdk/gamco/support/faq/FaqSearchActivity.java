/*
 * Searches the FAQ questions held by FaqManager by keyword and lists the matches. When the search
 * view reports done with non-blank text, the query runs directly and returns its list. The screen
 * then shows the results or an empty-state message, and the search is logged with the current
 * two-letter language and the event source from the intent. A single status TextView and the
 * RecyclerView are toggled so that only one of them is visible.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.common.view.SearchView;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;

import java.util.List;

public class FaqSearchActivity extends BaseSdkActivity {
    private SearchView mSearchView;
    private RecyclerView mRecyclerView;
    private TextView mSearchStatusTv;
    private FaqListAdapter<FaqQuestionInfo> mFaqListAdapter;
    /**
     * Taken from the "EventSource" extra and used only when logging searches.
     */
    private String mSource; //事件来源

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_support_faq_search_activity;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initIntent();
        initViews();
        initListeners();
    }

    private void initIntent(){
        mSource = getIntent().getStringExtra("EventSource");
    }

    private void initViews(){
        setTitle(R.string.sdk_search_view_title);
        mSearchView = (SearchView)findViewById(R.id.search_view);
        mRecyclerView  = (RecyclerView)findViewById(R.id.recycler_view);
        mSearchStatusTv = (TextView)findViewById(R.id.search_status_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mFaqListAdapter = new FaqListAdapter<>(this);
        mRecyclerView.setAdapter(mFaqListAdapter);

        // Starts with the list visible and the status text hidden.
        hideStatus();
    }



    private void initListeners(){
        mSearchView.setOnActionDoneListener(new SearchView.OnActionListener() {
            @Override
            public void onDone(String searchWord) {
                // Whitespace-only input is ignored, but the untrimmed word goes to the query and
                // the log; for example, "  vip " is searched as "  vip ".
                if (!TextUtils.isEmpty(searchWord.trim())){
                    // Shown just before the lookup, and replaced by one of the next two states as
                    // soon as the query returns its list.
                    showSearching();
                    List<FaqQuestionInfo> questionInfos = FaqManager.getInstance().queryQuestionsByKeyword(searchWord);
                    if (questionInfos != null && !questionInfos.isEmpty()){
                        mFaqListAdapter.setDatas(questionInfos);
                        hideStatus();
                    }else{
                        // The adapter keeps the previous results; they are only hidden along with
                        // the list.
                        showNoCentent();
                    }
                    // Logged for every non-blank search, whether or not anything matched.
                    EventManager.getInstance().logFaqSearch(searchWord,GlobalManager.getInstance().getLanguageTwoDigits(),mSource);
                }
            }

            @Override
            public void onClear() {

            }
        });
    }

    private void showSearching(){
        mSearchStatusTv.setVisibility(View.VISIBLE);
        mSearchStatusTv.setText(R.string.sdk_faq_searching);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showNoCentent(){
        mSearchStatusTv.setVisibility(View.VISIBLE);
        mSearchStatusTv.setText(R.string.sdk_faq_search_empty_tooltip);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideStatus(){
        mSearchStatusTv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }
}
