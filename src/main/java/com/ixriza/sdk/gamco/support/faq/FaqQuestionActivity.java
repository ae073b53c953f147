/*
 * Shows one FAQ answer in a WebView. load() looks the question up in the FaqManager cache, by id
 * when one was passed and otherwise by code. Only on a cache miss does it request the question
 * from the server by code and start a cache refresh. Either way, the question's title and content
 * are put into an HTML template read from assets, which has a right-to-left variant for Arabic and
 * Farsi, and a visit is reported. The load-state handler is bound to the loading container only on
 * the network path, and onReload repeats that request. Every link clicked in the page is
 * swallowed, and one ending in the feedback action opens the feedback flow for the current
 * question.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.support.cspost.strategy.FeedbackStrategy;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;

/**
 * Faq问题详情
 */
public class FaqQuestionActivity extends BaseSdkActivity {
    /** 本地assets文件路径 */
    private final static String ASSET_HTML_PATH = "file:///android_asset/web/myhtml.html";

    /**
     * Global name under which page scripts reach the FaqJavascriptInterface added in initData.
     */
    private final static String JS_INVOKE_OBJECT = "imagelistner";
    private final static String CODING_UTF8 = "UTF-8";

    /**
     * Read from the "NeedFeedBack" extra, false when absent, and handed to the JavaScript
     * interface.
     */
    private boolean isShowFeedback; //是否显示消息反馈
    private String mQuestionCode;

    /**
     * When non-empty, the id is used for the cache lookup in place of mQuestionCode; the network
     * request always uses the code.
     */
    private String mQuestionId;
    private WebView mWebview;
    /**
     * Set either from the cache or from the network response; parseQuestionInfo, reportVisitor and
     * the feedback link all read it.
     */
    private FaqQuestionInfo mFaqQuestionInfo;
    private RelativeLayout mLoadingContainer;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setTitle(R.string.sdk_faq_detail_view_title);
        // The order matters: load() in initData needs the extras from initIntent and the WebView
        // from initView.
        initIntent();
        initView();
        initData();
    }

    protected void initIntent() {
        isShowFeedback = getIntent().getBooleanExtra("NeedFeedBack", false);
        mQuestionCode = getIntent().getStringExtra("QuestionCode");
        mQuestionId = getIntent().getStringExtra("QuestionId");
    }

    protected void initView() {
        mLoadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        mWebview = (WebView) findViewById(R.id.webview);
        // JavaScript must be on for the interface registered in initData to be callable from the
        // page.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.getSettings().setDefaultTextEncodingName(CODING_UTF8);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
    }

    protected void initData() {
        // 添加网页点击添加监听事件
        FaqJavascriptInterface myJavascriptInterface = new FaqJavascriptInterface(mContext,isShowFeedback);
        // Registered before load() because a WebView exposes added interfaces only to pages loaded
        // after the call.
        mWebview.addJavascriptInterface(myJavascriptInterface, JS_INVOKE_OBJECT);
        load();
    }

    public void load() {
        //查找本次缓存
        mFaqQuestionInfo = TextUtils.isEmpty(mQuestionId)? FaqManager.getInstance().getQuestionInfoByCode(mQuestionCode)
                :FaqManager.getInstance().getQuestionInfoById(mQuestionId);

        // A cache hit renders at once and never touches the load-state handler.
        if (mFaqQuestionInfo != null) {
            parseQuestionInfo();
        } else {
            // Binds the loading, empty and failed views to the container only when a fetch is
            // needed; the empty tip set next is shown for BUSINESS_FAQ_NOT_EXIST.
            getLoadStateHandler().bindView(mLoadingContainer);
            getLoadViewFactory().setEmptyTips(R.string.sdk_faq_cannot_be_found_tooltip);
            getFaqQuestionFromNetWork();
            // Refreshes the whole cache in parallel with the single fetch, so later lookups can
            // hit the cache.
            FaqManager.getInstance().updateFaqCache();
        }
    }

    /**
     * Fetches by mQuestionCode even when the screen was opened with an id.
     */
    public void getFaqQuestionFromNetWork() {
        SdkResponseConfig config = new SdkResponseConfig();
        config.setToast(true);
        FaqService.getFaqQuestionDetails(mContext, mQuestionCode, new SdkResponseHandler("获取FAQ问题详情",config) {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    // Any exception here, from malformed JSON to a missing question, is reported
                    // as a load failure instead of crashing.
                    FaqQuestionWrapper faqQuestionWrapper = new Gson().fromJson(jsonString, FaqQuestionWrapper.class);
                    mFaqQuestionInfo = faqQuestionWrapper.getQuestion();
                    parseQuestionInfo();
                    getLoadStateHandler().onLoadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    getLoadStateHandler().onLoadFailed();
                }

            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                // Only this error code shows the empty state; every other server error shows the
                // failed state, which offers reload.
                if (errorCode.equals("BUSINESS_FAQ_NOT_EXIST")) {
                    getLoadStateHandler().onLoadEmpty();
                } else {
                    getLoadStateHandler().onLoadFailed();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Switches to the loading view before the request runs.
                getLoadStateHandler().onLoadStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getLoadStateHandler().onLoadFailed();
            }
        });
    }

    private void parseQuestionInfo() {
        String webContent = assembleHtml(mFaqQuestionInfo.getContent(), mFaqQuestionInfo.getTitle());
        // The base URL is the asset folder, so relative references in the template resolve under
        // android_asset/web; the history URL is empty.
        mWebview.loadDataWithBaseURL(ASSET_HTML_PATH, webContent, "text/html", "utf-8", "");
        reportVisitor();
    }

    /**
     * 组装html代码
     */
    private String assembleHtml(String insertContent, String title) {
        // String.replace swaps every literal occurrence; for example, a template holding
        // "<h1>${title}</h1>" with title "Refund" becomes "<h1>Refund</h1>". The answer is
        // inserted as is, so HTML in it renders as markup.
        String localWeb = getlocalFileAssets();
        String helpTitle = getString(R.string.sdk_need_help_tooltip);
        String helpContent = getString(R.string.sdk_feedback_from_faq_button);
        return localWeb.replace("${title}", title).replace("${answer}", insertContent).replace("${helpTitle}", helpTitle)
                .replace("${helpContent}", helpContent);
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    private String getlocalFileAssets() {
        InputStream in = null;
        try {
            // Arabic and Farsi get myhtml_ar.html, and every other language gets myhtml.html. If
            // opening fails, in stays null and the read below yields no text.
            if (GlobalManager.getInstance().getLanguage() == IxriZaLanguage.ARABIC
                    || GlobalManager.getInstance().getLanguage() == IxriZaLanguage.FARSI) {
                in = mContext.getAssets().open("web/myhtml_ar.html");
            } else {
                in = mContext.getAssets().open("web/myhtml.html");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return readStringFromStream(in);
    }

    /**
     * 从 inputstream 中读取文本内容
     */
    private String readStringFromStream(InputStream in) {
        // readLine strips line terminators, and each line is re-appended with "\n", so CRLF files
        // come out with LF and the result always ends in a newline. A read error returns the text
        // gathered so far.
        StringBuilder sb = new StringBuilder();
        String line = "";
        // The reader closes the stream when done.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"))) {
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * 上报浏览量
     */
    public void reportVisitor() {
        // The string question id is parsed to an int for the visit record; the response goes to a
        // SimpleResponseHandler.
        SocialManager.uploadVisitrecord(Integer.parseInt(mFaqQuestionInfo.getQuestionId()),
                new SimpleResponseHandler("上报浏览量"));
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Suffix match, so any scheme or prefix before the action works. Returning true for
            // every URL keeps the WebView from navigating anywhere.
            if (url.endsWith("action:gotoFeekback")) {
                SdkActivityManager.openFeedbackFlow(FaqQuestionActivity.this,"SingleFAQ",new FeedbackStrategy(FaqQuestionActivity.this.mFaqQuestionInfo));
            }
            return true;
        }
    }

    @Override
    protected int getContentLayoutResId() {
        // This layout must provide loading_container and webview, which initView looks up.
        return R.layout.ixriza_support_faq_question_detail;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reload always goes back to the network by code and skips the cache.
        getFaqQuestionFromNetWork();
    }
}
