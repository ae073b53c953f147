/*
 * The constructor requests a window without a title, which has to happen before any content is
 * set. onCreate inflates the subclass's layout when getContentViewId is positive and makes the
 * window background transparent, so the layout's own background shapes the dialog.
 */
package com.ixriza.sdk.base.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * An SDK dialog over an activity: no title bar, the content from getContentViewId() (0 when the
 * subclass sets its own content view).
 */
public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentViewId() > 0) {
            setContentView(getContentViewId());
        }
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
