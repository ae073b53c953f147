/*
 * Checks whether an app is installed, opens a store link, or launches an app with board details as
 * extras.
 */
package com.ixriza.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixriza.sdk.gamco.model.params.SkipParameter;

/**
 * The community app that the SDK promotes: is it installed, open it on a board, or go to its store
 * page.
 */
public class PackageUtil {

    public static final String HAYYA_PACKAGE_NAME = "com.ixriza.gamco";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Finding the package means it is installed; NameNotFoundException means it is not. On
            // Android 11 and later, a package this app can't see also reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToGooglePlayByLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Needed because the context may not be an activity; if no app handles the link,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAPK(Context context, String packageName, SkipParameter skipParameter) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is missing or has no launcher entry; then
        // nothing starts and the caller isn't told.
        if (intent != null) {
            // skipParameter must not be null here.
            intent.putExtra("userId", skipParameter.getUserId());
            intent.putExtra("action", skipParameter.getAction());
            intent.putExtra("boardId", skipParameter.getBoardId());
            intent.putExtra("boardName", skipParameter.getBoardName());
            context.startActivity(intent);
        }
    }
}
