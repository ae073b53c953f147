/*
 * Static launchers for the account screens. Each puts one extra under a key string that the target
 * screen must read with the same name, then starts the screen from the caller.
 */
package com.ixriza.sdk.gamco.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the account screens, with the extras that each screen reads.
 */
public class UserActivityManager {

    /**
     * type is UserCenterActivity.TYPE_GUEST or TYPE_NORMAL.
     */
    public static void skipToUserCenterActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        // The type is an int extra, so the screen has to read it as an int under this key.
        intent.putExtra("usercenter_type", type);
        activity.startActivity(intent);
    }

    /**
     * isSkipFromLogin makes the back key return to the login dialog.
     */
    public static void skipToThirdPartyLoginActivity(Activity activity, boolean isSkipFromLogin) {
        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
        intent.putExtra("skip_from_login", isSkipFromLogin);
        activity.startActivity(intent);
    }

    /**
     * type is one of SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT, TYPE_START_NEW_GAME and
     * TYPE_BIND_ACCOUNT.
     */
    public static void skipToSelectAccountTypeActivity(Context context, int type) {
        Intent intent = new Intent(context, SelectAccountTypeActivity.class);
        intent.putExtra("select_account_type_key", type);
        context.startActivity(intent);
    }
}
