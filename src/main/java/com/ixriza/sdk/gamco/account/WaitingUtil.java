package com.ixriza.sdk.gamco.account;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixriza.sdk.R;

/**
 * One loading dialog is shared by all callers.
 */
public class WaitingUtil {

    private static ProgressDialog mWaitingDialog = null;

    /**
     * 显示Loading对话框
     */
    public static void show(Context ctx) {
        if (ctx != null) {
            // The dialog is tied to the context that built it and is reused until dismiss clears
            // it; a show from another activity drops it first and builds a new one.
            if (mWaitingDialog != null && mWaitingDialog.getOwnerActivity() != ctx) {
                dismiss();
            }
            if (mWaitingDialog == null) {
                mWaitingDialog = new ProgressDialog(ctx);
                mWaitingDialog.setCancelable(false);
            }

            mWaitingDialog.setMessage(ctx.getString(R.string.sdk_loading_tooltip));
            mWaitingDialog.show();
        }
    }

    /**
     * 关闭Loading对话框
     */
    public static void dismiss() {
        if (mWaitingDialog != null) {
            // The dialog is dismissed only while it is attached to a window. The reference is
            // dropped either way, so the next show builds a new dialog.
            if (mWaitingDialog.getWindow() != null && mWaitingDialog.getWindow().getDecorView() != null
                    && mWaitingDialog.getWindow().getDecorView().getWindowToken() != null) {
                mWaitingDialog.dismiss();
            }
        }
        mWaitingDialog = null;
    }

}
