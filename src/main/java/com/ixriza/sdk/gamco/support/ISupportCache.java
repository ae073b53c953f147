package com.ixriza.sdk.gamco.support;

/**
 * What the support area keeps between runs: the user's support post count, the support settings
 * and the game server id.
 */
public interface ISupportCache {

    void updateSupportPostCount(int postCount);

    /**
     * -1 when no count is stored for this user.
     */
    int getSupportPostCount(String userId);

    void updateSetting(String settingResult);

    SupportSettingsWrapper loadSettings();

    void updateServerId(String serverId);

    String loadServerId();
}
