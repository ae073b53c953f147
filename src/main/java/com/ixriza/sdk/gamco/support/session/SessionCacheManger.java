/*
 * Stores and reads the current account's issue list as Gson JSON in the session preferences file.
 * Both methods build the key from the user id at call time, so after an account switch they read
 * and write that account's entry.
 */
package com.ixriza.sdk.gamco.support.session;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last list of the user's issues in the customer-service session preferences file,
 * one entry per user.
 */
public class SessionCacheManger {

    private static final String KEY_MY_ISSUES = "MyIssues_";

    private static class SingletonHolder {
        private static SessionCacheManger instance = new SessionCacheManger();
    }

    private SessionCacheManger() {
    }

    public static SessionCacheManger getInstance() {
        return SingletonHolder.instance;
    }

    public void setMyIssuesCache(List<CSPostInfo> issues) {
        // The whole list replaces the stored one; nothing is merged.
        SPUtil.putStringToSP(SPUtil.PREFERENCES_NAME_CSSESSION, key(), new Gson().toJson(issues));
    }

    /**
     * An empty list when nothing is stored for the user.
     */
    public List<CSPostInfo> getMyIssuesCache() {
        String cache = SPUtil.getStringFromSP(SPUtil.PREFERENCES_NAME_CSSESSION, key());
        if (TextUtils.isEmpty(cache)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(cache, new TypeToken<List<CSPostInfo>>() {
        }.getType());
    }

    private String key() {
        // For example, user id 42 gives "MyIssues_42". The id is read again on every call.
        return KEY_MY_ISSUES + AccountManager.getInstance().getCurrentAccountUserId();
    }
}
