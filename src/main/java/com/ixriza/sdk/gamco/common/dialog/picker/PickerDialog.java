/*
 * A bottom-sheet style list dialog built in code instead of from a layout. onCreate creates a
 * vertical LinearLayout, asks the adapter for one view per data item, puts a divider between
 * neighbouring items and wires each item to report its position and item to the listener and then
 * dismiss. Background, divider and adapter settings are read once in onCreate, so the setters must
 * be called before show. show refuses to run without an adapter.
 */
package com.ixriza.sdk.gamco.common.dialog.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

import java.util.List;

public class PickerDialog<T> extends BaseSdkDialog{

    public interface onItemClickListener<T>{
        public void onItemClick(PickerDialog dialog, View itemView, int position, T t);
    }

    /**
     * Divider colour resource and divider height; the height goes into LayoutParams, so it is in
     * pixels, 1 by default.
     */
    private int mDriverColor = R.color.ixriza_common_divider;
    private int mDriverHeight = 1;

    private boolean mDriverEnable = true;

    /**
     * Zero means no background was set, and onCreate falls back to white.
     */
    private int mBackgroundResId;
    private Context mContext;
    private BasePickerAdapter mAdapter;
    private LinearLayout.LayoutParams driverParams;
    private LinearLayout mContainer;
    private onItemClickListener onItemClickListener;

    public PickerDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = getContext();
        mContainer = new LinearLayout(mContext);

        if (mBackgroundResId != 0) {
            mContainer.setBackgroundResource(mBackgroundResId);
        } else {
            mContainer.setBackgroundResource(R.color.ixriza_white);
        }

        mContainer.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.setLayoutParams(params);
        setContentView(mContainer);
        super.onCreate(savedInstanceState);

        if (mDriverEnable) {
            // The divider params exist only when dividers are enabled, and the loop uses them only
            // under the same flag.
            driverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDriverHeight);
        }

        final List<T> datas = mAdapter.getDatas();
        // With no data the dialog still shows, as an empty container.
        if(datas == null || datas.isEmpty()) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            final T t = datas.get(position);
            View itemView = mAdapter.getItemView(position, t);
            mContainer.addView(itemView);
            // A divider follows every item except the last: three items give item, divider, item,
            // divider, item, which is five children.
            if (mDriverEnable && position < datas.size() - 1) {
                View driver = new View(getContext());
                driver.setBackgroundColor(getContext().getResources().getColor(mDriverColor));
                mContainer.addView(driver, driverParams);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any item click always dismisses the dialog, whether or not a listener was
                    // set.
                    if(onItemClickListener != null) {
                        onItemClickListener.onItemClick(PickerDialog.this, v, position, datas.get(position));
                    }
                    dismiss();
                }
            });


        }
    }

    @Override
    protected int getContentViewId() {
        // Zero because the content view is built in onCreate and not inflated from a layout id.
        return 0;
    }

    public void setAdapter(BasePickerAdapter adapter){
        this.mAdapter = adapter;
    }

    @Override
    public void show() {
        // Checked here because onCreate calls mAdapter.getDatas() without a null check.
        if(mAdapter == null){
            throw new RuntimeException("You need set a adapter for PickerDialog");
        }
        super.show();
    }

    public void setOnItemClickListener(PickerDialog.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setBackground(int resid) {
        mBackgroundResId = resid;
    }

    public void setDriverHeight(int driverHeight) {
        mDriverHeight = driverHeight;
    }

    public void setDriverEnable(boolean driverEnable) {
        mDriverEnable = driverEnable;
    }
}
