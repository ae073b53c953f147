/*
 * Binds CsCategoryInfo items to single-type rows that show each item's title. Row creation and
 * binding plug into BaseAdapter's wrap hooks.
 */
package com.ixriza.sdk.gamco.support.cspost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;

/**
 * 标题：CsCategoryAdapter
 */
public class CsCategoryAdapter extends BaseAdapter<CsCategoryInfo, CsCategoryAdapter.ViewHolder> {

    public CsCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root params, so full width and wrap
        // height are set explicitly on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ixriza_support_feedback_type_list_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CsCategoryAdapter.ViewHolder(view);
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, CsCategoryInfo data) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // getResId is passed to setText(int), so it must be a string resource id.
        viewHolder.title.setText(data.getResId());
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        // Every row uses the same view type, so holders are always this ViewHolder.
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
