/*
 * Runs the support tab, a list of FAQ sections shown under a search header, a "my issues" header
 * and a label header, with loading, empty and failed views. Loading is lazy: getSupportData runs
 * once when the view is set up and the fragment is visible, and onReload runs it again. It first
 * asks whether the user has posted and builds the issues header from that answer. It then uses FAQ
 * sections from the FaqManager cache or from the network, and requests the support message count.
 * The custom load-state handler shows success only after both the FAQ sections and the
 * message-count request are done. Listeners on two dispatchers keep the header's posted state and
 * message count current; they are added when the activity is created and removed on destroy.
 */
package com.ixriza.sdk.gamco.support;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.loadstate.BaseLoadStateFragment;
import com.ixriza.sdk.base.ui.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.ui.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.ui.loadstate.LoadStateHandler;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;
import com.ixriza.sdk.gamco.support.cspost.CsPostAction;
import com.ixriza.sdk.gamco.support.cspost.CsPostActionDispatcher;
import com.ixriza.sdk.gamco.support.faq.FaqListAdapter;
import com.ixriza.sdk.gamco.support.faq.FaqManager;
import com.ixriza.sdk.gamco.support.faq.FaqService;
import com.ixriza.sdk.gamco.support.faq.dao.FaqSectionInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportFragment extends BaseLoadStateFragment implements CsPostActionDispatcher.OnCSPostActionListener, SupportDispatcher.OnSupportMessageListener {

    private View mContentView;

    private SupportHeaderMyIssuesView mFaqHeaderView;

    private FaqListAdapter<FaqSectionInfo> mFaqAdapter;

    /**
     * Set once any FAQ section list has been delivered, even an empty one, and never cleared.
     */
    private boolean isUpdateFaq = false;

    /**
     * Cleared at the start of each getSupportData call and set in the message-count request's
     * onFinish.
     */
    private boolean isGetMsgCount = false;

    /**
     * Stops the three headers from being added twice. It is cleared in onDetach because a new
     * adapter is built in onActivityCreated.
     */
    private boolean isReadyAddHeader = false;

    private boolean isPrepare = false;

    private boolean isFirstLoaded = false;

    /**
     * Latest message count received, kept so a header built later can start with it.
     */
    private int mSupportMessageCount = 0;

    @Override
    protected void lazyLoad() {
        // Needs both the view setup flag and visibility; isFirstLoaded limits this path to one
        // load.
        if (isPrepare && isVisible) {
            if (isFirstLoaded)
                return;

            isFirstLoaded = true;
            getSupportData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.ixriza_main_support_fragment, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SupportDispatcher.getInstance().addSupportMessageListener(this);

        //add a listener for supportPost.
        CsPostActionDispatcher.getInstance().addListeners(this);

        getLoadStateHandler().bindView((ViewGroup) mContentView);
        getLoadViewFactory().setEmptyTips(R.string.sdk_no_faqs_tooltip);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);

        mFaqAdapter = new FaqListAdapter<>(getActivity());
        mRecyclerView.setAdapter(mFaqAdapter);
        isPrepare = true;
        lazyLoad();
    }

    private void getSupportData() {
        getLoadStateHandler().onLoadStart();
        isGetMsgCount = false;
        SupportManager.getInstance().loadPostCount(new SupportManager.OnLoadPostCountCallBack() {
            @Override
            public void onResult(boolean isPosted) {
                Activity activity = getActivity();
                // The result can arrive after the activity has closed, so nothing is built then.
                // isDestroyed only exists from API 17, which is why the version is checked.
                if (activity != null && !activity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    mFaqHeaderView = new SupportHeaderMyIssuesView(getActivity(), isPosted);
                    mFaqHeaderView.refreshMessageCount(mSupportMessageCount);

                    List<FaqSectionInfo> sectionsList = FaqManager.getInstance().getSectionsList();
                    // When the cache is empty, sections are fetched over the network and the cache
                    // is refreshed too; otherwise the cached list is used at once.
                    if (sectionsList == null || sectionsList.isEmpty()) {
                        loadFaqSections();
                        FaqManager.getInstance().updateFaqCache();
                    } else {
                        doAchieveSectionsSuccess(sectionsList);
                    }

                    SupportManager.getInstance().getSupportMessageCount(getActivity(), new SdkResponseHandler("获取客服消息数量") {
                        @Override
                        protected void onRealSuccess(String jsonString) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                int msgCount = jsonObject.getInt("msgCount");
                                // The count is published through SupportDispatcher, where this
                                // fragment is registered as a listener.
                                SupportDispatcher.getInstance().dispathSupportMessage(msgCount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            isGetMsgCount = true;
                            getLoadStateHandler().onLoadSuccess();

                        }
                    });
                }
            }
        });

    }

    @Override
    protected ILoadStateHandler createLoadStateHandler() {
        // Success is held back until both the message count and the FAQ sections are done, so an
        // early call from one request leaves the loading view up.
        return new LoadStateHandler(getActivity(), this, new DefaultLoadStateViewFactory()) {
            @Override
            public void onLoadSuccess() {
                if (isGetMsgCount && isUpdateFaq)
                    super.onLoadSuccess();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CsPostActionDispatcher.getInstance().removeListeners(this);
        SupportDispatcher.getInstance().removeSupportMessageListener(this);
    }

    @Override
    public void onPostAction(CSPostInfo csPostInfo, CsPostAction action, Bundle extra) {
        if (action == CsPostAction.ADD) {
            mFaqHeaderView.refreshStatus(true);
        } else if (action == CsPostAction.DELETE) {
            int msgCount = extra.getInt("IssuesCount");
            mFaqHeaderView.refreshStatus(msgCount == 0 ? false : true);
        }
    }

    /**
     * Non-empty sections get the search, issues and label headers added once in that order, then
     * the data, then a success that the handler gates. A null or empty list shows the empty state.
     */
    private void doAchieveSectionsSuccess(List<FaqSectionInfo> sectionlist) {
        isUpdateFaq = true;
        if (sectionlist != null && !sectionlist.isEmpty()) {
            if (!isReadyAddHeader) {
                SupportHeaderSearchView mFaqSearchHeaderView = new SupportHeaderSearchView(getActivity(), "support");
                mFaqAdapter.addHeader(mFaqSearchHeaderView);
                mFaqAdapter.addHeader(mFaqHeaderView);
                View faqLabelHeader = View.inflate(getActivity(), R.layout.ixriza_support_header_faq_label, null);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                faqLabelHeader.setLayoutParams(params);
                mFaqAdapter.addHeader(faqLabelHeader);
                isReadyAddHeader = true;
            }
            mFaqAdapter.setDatas(sectionlist);
            getLoadStateHandler().onLoadSuccess();
        } else {
            getLoadStateHandler().onLoadEmpty();
        }
    }

    /**
     * A "sections" array is parsed with Gson and delivered. A missing key shows empty, and a JSON
     * error, a server error or a network failure shows failed.
     */
    public void loadFaqSections() {
        SdkResponseConfig config = new SdkResponseConfig();
        config.setToast(true);

        FaqService.getFaqSections(getActivity(), new SdkResponseHandler("获取Faq目录", config) {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    if(jo.has("sections")){
                        String sectionContent = jo.getJSONArray("sections").toString();
                       List<FaqSectionInfo> faqSectionInfos =  new Gson().fromJson(sectionContent, new TypeToken<List<FaqSectionInfo>>(){}.getType());
                        doAchieveSectionsSuccess(faqSectionInfos);
                    }else{
                        getLoadStateHandler().onLoadEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getLoadStateHandler().onLoadFailed();
                }
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                getLoadStateHandler().onLoadFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getLoadStateHandler().onLoadFailed();
            }

            @Override
            public void onStart() {
                super.onStart();
                getLoadStateHandler().onLoadStart();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isReadyAddHeader = false;
    }

    @Override
    public void onReceiveSupportMessage(int messageCount) {
        mSupportMessageCount = messageCount;
        if (mFaqHeaderView != null)
            mFaqHeaderView.refreshMessageCount(messageCount);
    }

    @Override
    public void onReload() {
        super.onReload();
        getSupportData();
    }

}
