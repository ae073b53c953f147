/*
 * Base for picker rows: subclasses turn one item into its row view, and getDatas hands back the
 * list the adapter was built with.
 */
package com.ixriza.sdk.gamco.common.dialog.picker;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The rows of a PickerDialog: the items and the view of each.
 */
public abstract class BasePickerAdapter<T> {

    protected Activity mActivity;
    /**
     * Kept as passed in, not copied.
     */
    protected List<T> mDatas;

    public BasePickerAdapter(Activity activity, List<T> datas) {
        mActivity = activity;
        mDatas = datas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public abstract View getItemView(int position, T t);
}
