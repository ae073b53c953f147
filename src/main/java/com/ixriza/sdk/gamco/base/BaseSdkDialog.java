/*
 * Base dialog for SDK screens that adds one flag to BaseDialog, isCancelRequestIfDismiss. The flag
 * is true by default and is changed through setCancelRequestIfDismiss.
 */
package com.ixriza.sdk.gamco.base;

import android.app.Activity;
import android.os.Bundle;

import com.ixriza.sdk.base.ui.widget.dialog.BaseDialog;

public abstract class BaseSdkDialog extends BaseDialog {

    /**
     * 用户取消时是否取消请求
     */
    protected boolean isCancelRequestIfDismiss = true;

    public BaseSdkDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to BaseDialog's creation.
        super.onCreate(savedInstanceState);

    }

    public void setCancelRequestIfDismiss(boolean cancelRequestIfDismiss) {
        isCancelRequestIfDismiss = cancelRequestIfDismiss;
    }
}
