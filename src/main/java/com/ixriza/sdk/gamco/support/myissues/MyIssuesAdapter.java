package com.ixriza.sdk.gamco.support.myissues;

import android.content.Context;
import android.view.ViewGroup;

import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;

public class MyIssuesAdapter extends BaseAdapter<CSPostInfo, MyIssuesAdapter.ViewHolder> {


    public MyIssuesAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        MyIssuesItemView myIssuesItemView = new MyIssuesItemView(mContext);
        return new ViewHolder(myIssuesItemView);
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, CSPostInfo data) {
        ((MyIssuesItemView)holder.itemView).refreshDatas(data);
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        return 0;
    }


    public class ViewHolder extends BaseViewHolder {

        public ViewHolder(MyIssuesItemView itemView) {
            super(itemView);
        }
    }
}
