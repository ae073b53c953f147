/*
 * A single-type list adapter for either FAQ sections or FAQ questions. Both kinds bind only their
 * title into the same row layout. The click listener set in the constructor opens the matching
 * screen by checking the item's runtime class. An item of any other type shows a row without a
 * title set and does nothing when tapped.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;
import com.ixriza.sdk.gamco.support.faq.dao.FaqSectionInfo;

/**
 * A list of FAQ sections or questions, one title a row. A tap opens the section or the question.
 */
public class FaqListAdapter<T> extends BaseAdapter<T, BaseAdapter.BaseViewHolder> {

    public FaqListAdapter(Context context) {
        super(context);
        setOnItemClickLitener(new OnItemClickLitener<T>() {
            @Override
            public void onItemClick(View view, int position, T data) {
                if (data instanceof FaqSectionInfo) {
                    SdkActivityManager.openFaqSectionActivity(mContext, (FaqSectionInfo) data);
                } else if (data instanceof FaqQuestionInfo) {
                    SdkActivityManager.openFaqQuestionActivity(mContext, (FaqQuestionInfo) data);
                }
            }
        });
    }

    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout params from XML are dropped. The next
        // line sets full width and wrapped height instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ixriza_support_faq_list_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, T data) {
        // The cast holds because wrapOnCreateViewHolder only ever returns this ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        if (data instanceof FaqSectionInfo) {
            viewHolder.title.setText(((FaqSectionInfo) data).getTitle());
        } else if (data instanceof FaqQuestionInfo) {
            viewHolder.title.setText(((FaqQuestionInfo) data).getTitle());
        }
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        // Every item uses one row type, since sections and questions share the layout.
        return 0;
    }

    public class ViewHolder extends BaseAdapter.BaseViewHolder {
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
