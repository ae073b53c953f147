/*
 * Stores support data in shared preferences through SPUtil, using the application context. The
 * post count is kept per user under the user id followed by a fixed suffix, and reads -1 when
 * nothing is stored. Settings are kept as the raw response string and parsed with Gson into a
 * wrapper on each load. The server id is a plain string.
 */
package com.ixriza.sdk.gamco.support;

import com.google.gson.Gson;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

public class SupportCache implements ISupportCache {

    public static final String SP_KEY_SUPPORT_POSTCOUNT = "support_postcount";
    private static final String KEY_SETTINGS = "SupportSettings";
    private static final String KEY_SERVER_ID = "ServerId";

    @Override
    public void updateSupportPostCount(int postCount) {
        // The key uses the account signed in when this is called, so getSupportPostCount must be
        // given that same id to read the value back.
        String currentUserId = AccountManager.getInstance().getCurrentAccountUserId();
        SPUtil.putIntToSP(Global.getAppContext(), currentUserId + SP_KEY_SUPPORT_POSTCOUNT, postCount);
    }

    @Override
    public int getSupportPostCount(String userId) {
        return SPUtil.getIntFromSP(Global.getAppContext(),userId + SP_KEY_SUPPORT_POSTCOUNT, -1);
    }

    @Override
    public void updateSetting(String settingResult) {
        SPUtil.putStringToSP(Global.getAppContext(), KEY_SETTINGS, settingResult);
    }

    @Override
    public SupportSettingsWrapper loadSettings() {
        String settingsResult = SPUtil.getStringFromSP(Global.getAppContext(), KEY_SETTINGS);
        return new Gson().fromJson(settingsResult, SupportSettingsWrapper.class);
    }

    @Override
    public void updateServerId(String serverId) {
        SPUtil.putStringToSP(Global.getAppContext(), KEY_SERVER_ID, serverId);
    }

    @Override
    public String loadServerId() {
        return SPUtil.getStringFromSP(Global.getAppContext(), KEY_SERVER_ID);
    }
}
