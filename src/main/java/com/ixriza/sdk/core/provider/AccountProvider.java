package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;

/**
 * The logged-in account, as the other modules see it. Each answer is "" when nobody is logged in.
 */
public class AccountProvider {

    public static String getUserId() {
        String userId = AccountManager.getInstance().getCurrentAccountUserId();
        return userId == null ? "" : userId;
    }

    public static String getSessionId() {
        String sessionId = AccountManager.getInstance().getCurrentAccountSessionId();
        return sessionId == null ? "" : sessionId;
    }

    /**
     * The account's user info as JSON.
     */
    public static String getAccountInfo() {
        AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
        return account == null ? "" : GsonUtil.toJsonStr(account.toIxriZaUserInfo());
    }
}
