package com.ixriza.sdk.gamco.support.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.chat.ChatRecyclerView;
import com.ixriza.sdk.base.ui.chat.OnChatLoadMoreListener;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.common.http.GsonDataHandler;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;
import com.ixriza.sdk.gamco.support.cspost.CsPostAction;
import com.ixriza.sdk.gamco.support.cspost.CsPostActionDispatcher;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The conversation of one issue with customer service (the long extra "IssueId"): its messages,
 * newest page first, earlier pages by pulling the list down, and the user's replies.
 */
public class ChatCSActivity extends BaseSdkActivity implements OnChatLoadMoreListener {

    private ChatRecyclerView mChatRecyclerView;
    private EditText mInputEt;
    private SendButton mSendBt;
    private ChatCSAdapter mAdapter;

    private int mIssueId;
    private int mPageIndex = 0;
    private boolean isEnd = false;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setTitle(R.string.sdk_chat_cs_view_title);
        mIssueId = (int) getIntent().getLongExtra("IssueId", 0);

        mChatRecyclerView = (ChatRecyclerView) findViewById(R.id.chat_recycler_view);
        mInputEt = (EditText) findViewById(R.id.chat_input_et);
        mSendBt = (SendButton) findViewById(R.id.chat_send_bt);

        mAdapter = new ChatCSAdapter(this);
        mChatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mChatRecyclerView.setAdapter(mAdapter);
        mChatRecyclerView.setOnChatLoadMoreListener(this);
        mSendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        getLoadStateHandler().bindView((ViewGroup) findViewById(R.id.chat_container));
        getLoadStateHandler().onLoadStart();
        loadMessages(0);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_support_chat_cs;
    }

    /**
     * Page 0 holds the newest messages; each page comes oldest first.
     */
    private void loadMessages(final int pageIndex) {
        SocialManager.getCSSessionList(this, mIssueId, pageIndex, new SdkResponseHandler("获取客服会话", new SdkResponseConfig(true)) {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    Gson gson = new Gson();
                    List<ChatCSMessage> messages = gson.fromJson(jo.getJSONArray("sessions").toString(), new TypeToken<List<ChatCSMessage>>() {
                    }.getType());
                    isEnd = jo.optBoolean("isEnd");
                    mPageIndex = pageIndex;
                    if (pageIndex == 0) {
                        mAdapter.setDatas(messages);
                        mChatRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        getLoadStateHandler().onLoadSuccess();
                        // The issue is read now: the screens that show its unread count update it.
                        if (jo.has("support")) {
                            CSPostInfo support = gson.fromJson(jo.getJSONObject("support").toString(), CSPostInfo.class);
                            CsPostActionDispatcher.getInstance().dispatchAction(support, CsPostAction.UPDATE, null);
                        }
                    } else {
                        mAdapter.getDatas().addAll(0, messages);
                        mAdapter.notifyDataSetChanged();
                        mChatRecyclerView.onLoadMoreComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadError(pageIndex);
                }
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                super.onServerError(errorCode, errorMsg);
                onLoadError(pageIndex);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onLoadError(pageIndex);
            }
        });
    }

    private void onLoadError(int pageIndex) {
        if (pageIndex == 0) {
            getLoadStateHandler().onLoadFailed();
        } else {
            mChatRecyclerView.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (isEnd) {
            mChatRecyclerView.onLoadMoreComplete();
        } else {
            loadMessages(mPageIndex + 1);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        getLoadStateHandler().onLoadStart();
        loadMessages(0);
    }

    private void send() {
        String content = mInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastShort(R.string.sdk_post_content_not_empty_message);
            return;
        }
        SocialManager.csreply(this, mIssueId, content, null, new GsonDataHandler<ChatCSMessage>("回复客服", new SdkResponseConfig(true)) {
            @Override
            public void onStart() {
                super.onStart();
                mSendBt.start();
            }

            @Override
            protected void onRealSuccess(ChatCSMessage message) {
                mAdapter.addData(mAdapter.getCount(), message);
                mChatRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                mInputEt.setText("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSendBt.stop();
            }
        });
    }
}
