/*
 * Holds two account follow-up actions: asking the server to remove the current device's latest
 * login for a user, with resend enabled, and signing out of Google and flagging a game reload when
 * the logged-in account's Google id differs from the authorized Google account.
 */
package com.ixriza.sdk.gamco.account;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.google.GoogleApi;

public class AccountHelper {
    private static final String TAG = AccountHelper.class.getName();

    public void removeLatestLoginEmail(Context context, String userid) {
        LogUtil.d(TAG, "删除设备最近登录用户");
        String deviceid = DeviceIdManager.getInstance().getCurrentDeviceId();
        SdkResponseConfig defalutConfig = new SdkResponseConfig();
        // The config asks for resend with a maximum count of 5; how the retries are carried out is
        // left to SdkResponseHandler.
        defalutConfig.setResend(true);
        defalutConfig.setResendMaxCount(5);
        SdkResponseHandler handler = new SimpleResponseHandler("删除设备最近登录用户", defalutConfig);
        AccountApiService.removeLatestLoginEmail(deviceid, userid, handler);
    }

    public void clearGoogleAccountCache() {
        AccountInfo acccountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        // Requires a logged-in account, since getCurrentLoginAccount returns null otherwise. An
        // empty ggid counts as a mismatch, so an account with no Google id always leads to
        // sign-out and the reload flag.
        if (TextUtils.isEmpty(acccountInfo.getGgid()) || !acccountInfo.getGgid().equals(GoogleApi.getInstance().getCurrentAuthAccountGoogleId())) {
            //当前账号与已授权的谷歌账号不一致时，退出谷歌登录并重新加载游戏
            GoogleApi.getInstance().signOut();
            GlobalManager.getInstance().setIsReloadGame(true);
        }
    }
}
