/*
 * Subclasses supply getView. getCount treats a null list as empty, while getItem indexes the list
 * directly. Each row's id is its position, so ids change when items move.
 */
package com.ixriza.sdk.base.ui.widget.adapter;

import android.content.Context;

import java.util.List;

/**
 * A ListView adapter over a list of items; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public BaseListAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
