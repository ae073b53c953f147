/*
 * Toast helpers that always show on the application context; the resource-id and short variants
 * read that context from Global.
 */
package com.ixriza.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixriza.sdk.base.Global;

/**
 * Toasts on the application context, so a toast outlives the screen that shows it.
 */
public class ToastUtil {

    public static void showToast(Context context, String message, int duration) {
        // Toast.makeText needs a thread with a Looper, so call these from the main thread.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    public static void showToastShort(int resId) {
        // An unknown resId makes getString throw Resources.NotFoundException.
        showToastShort(Global.getAppContext().getString(resId));
    }

    public static void showToastShort(String message) {
        showToast(Global.getAppContext(), message, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int resId) {
        showToast(Global.getAppContext(), Global.getAppContext().getString(resId), Toast.LENGTH_LONG);
    }
}
