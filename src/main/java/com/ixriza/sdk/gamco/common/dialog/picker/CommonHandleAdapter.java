/*
 * Builds a new text row for each item, from its text and its colour resource.
 */
package com.ixriza.sdk.gamco.common.dialog.picker;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.R;

import java.util.List;

/**
 * Shows each CommonHandleInfo as a line of text in its colour.
 */
public class CommonHandleAdapter extends BasePickerAdapter<CommonHandleInfo> {

    public CommonHandleAdapter(Activity activity, List<CommonHandleInfo> datas) {
        super(activity, datas);
    }

    @Override
    public View getItemView(int position, CommonHandleInfo info) {
        // Inflated without a parent, and the cast needs the layout's root to be a TextView.
        TextView itemView = (TextView) View.inflate(mActivity, R.layout.ixriza_common_handle_item, null);
        itemView.setText(info.getText());
        // getColor turns the resource id into a colour value; an id that is not a colour resource
        // throws Resources.NotFoundException.
        itemView.setTextColor(mActivity.getResources().getColor(info.getColorResId()));
        return itemView;
    }
}
