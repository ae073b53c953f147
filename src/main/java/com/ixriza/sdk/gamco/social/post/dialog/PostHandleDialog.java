package com.ixriza.sdk.gamco.social.post.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

/**
 * A column of actions for a post, one row per string; a tap tells the listener and closes the
 * dialog.
 */
public class PostHandleDialog extends BaseSdkDialog {

    private String[] mHandleStrings;
    private OnItemClickListener mOnItemClickListener;

    public PostHandleDialog(Activity activity, String[] handleStrings) {
        super(activity);
        mHandleStrings = handleStrings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.color.ixriza_white);
        setContentView(container);
        super.onCreate(savedInstanceState);
        for (int i = 0; i < mHandleStrings.length; i++) {
            final int position = i;
            TextView itemView = (TextView) View.inflate(getContext(), R.layout.ixriza_common_handle_item, null);
            itemView.setText(mHandleStrings[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, mHandleStrings[position]);
                    }
                    dismiss();
                }
            });
            container.addView(itemView);
        }
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String handleString);
    }
}
