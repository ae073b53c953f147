/*
 * Loads game info and game settings from a local cache and refreshes them from the server.
 * updateGameConfig applies any cached JSON first, then posts the stored update times. When the
 * reply flags a part as changed, or that part had no cache, it fetches the part. Each fetched
 * response is cached raw and applied by setGameInfo or setGameSettings. Those push values into
 * GlobalManager and store the payload's update time, which the next updateGameConfig sends. A
 * single instance is shared through getIntance.
 */
package com.ixriza.sdk.gamco.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.common.util.ConfigCacheUtil;
import com.ixriza.sdk.gamco.config.model.GameConfigWrapper;
import com.ixriza.sdk.gamco.config.model.GameInfoWrapper;
import com.ixriza.sdk.gamco.config.model.GameSettingsWrapper;

public class ConfigManager {
    private ConfigManager() {

    }

    /**
     * volatile so the double-checked lock in getIntance never publishes a half-built instance.
     */
    private static volatile ConfigManager configManager;


    public static ConfigManager getIntance() {
        if (configManager == null) {
            synchronized (ConfigManager.class) {
                if (configManager == null) {
                    configManager = new ConfigManager();
                }
            }
        }
        return configManager;
    }

    /**
     * Keys into ConfigCacheUtil. The two time keys are written only after a payload parses
     * successfully.
     */
    private static String SETTINGS_UPDATE_TIME_KEY = "settingsUpdateTime";
    private static String GAME_INFO_UPDATE_TIME_KEY = "gameInfoUpdateTime";
    private static String GAME_INFO_KEY = "GEME_INFO";
    private static String GAME_SETTING_KEY = "GAME_SETTINGS";

    public void updateGameConfig() {
        boolean settingsEmpty = true;
        boolean gaemInfoEmpty = true;
        String gameInfoJson = ConfigCacheUtil.getString(GAME_INFO_KEY);
        String gameSettingJson = ConfigCacheUtil.getString(GAME_SETTING_KEY);

        if (!TextUtils.isEmpty(gameInfoJson)) {
            setGameInfo(gameInfoJson);
            gaemInfoEmpty = false;
        }
        if (!TextUtils.isEmpty(gameSettingJson)) {
            setGameSettings(gameSettingJson);
            settingsEmpty = false;
        }
        // Effectively-final copies, because the flags above are reassigned and so cannot be
        // captured by the anonymous handler.
        boolean isGameInfoEmpty = gaemInfoEmpty;
        boolean isSettingsEmpty = settingsEmpty;
        long settingsUpdateTime = ConfigCacheUtil.getLong(SETTINGS_UPDATE_TIME_KEY);
        long gameInfoUpdateTime = ConfigCacheUtil.getLong(GAME_INFO_UPDATE_TIME_KEY);
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig();
        sdkResponseConfig.setResend(true);
        sdkResponseConfig.setResendMaxCount(2);
        // The times are sent as strings, so a stored 1500 is posted as "1500".
        GameManager.getGameConfig("" + settingsUpdateTime, "" + gameInfoUpdateTime, new SdkResponseHandler("判断是否需要更新游戏配置", sdkResponseConfig) {
            @Override
            protected void onRealSuccess(String response) {
                Gson gson = new Gson();
                GameConfigWrapper gameConfigWrapper = gson.fromJson(response, new TypeToken<GameConfigWrapper>() {
                }.getType());

                // A missing cache forces a fetch even when the server reports no change. The two
                // fetches run independently.
                if (gameConfigWrapper.getIsSettingsUpdate() == 1 || isSettingsEmpty) {
                    updateGameSettins();
                }
                if (gameConfigWrapper.getIsGameInfoUpdate() == 1 || isGameInfoEmpty) {
                    updateGameInfo();
                }
            }
        });


    }

    public void updateGameSettins() {

        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig();
        sdkResponseConfig.setResend(true);
        sdkResponseConfig.setResendMaxCount(2);
        GameManager.getGameSettings(new SdkResponseHandler("更新游戏配置", sdkResponseConfig) {
            @Override
            protected void onRealSuccess(String response) {
                // The raw text is cached before parsing, so setGameSettings parses the same text
                // on the next updateGameConfig.
                ConfigCacheUtil.putString(GAME_SETTING_KEY, response);
                setGameSettings(response);
            }
        });
    }

    public void updateGameInfo() {

        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig();
        sdkResponseConfig.setResend(true);
        sdkResponseConfig.setResendMaxCount(2);
        GameManager.getGameInfo(new SdkResponseHandler("更新游戏信息", sdkResponseConfig) {
            @Override
            protected void onRealSuccess(String response) {

                ConfigCacheUtil.putString(GAME_INFO_KEY, response);
                setGameInfo(response);
            }
        });
    }

    /**
     * Parse or access failures are caught and printed. The previous settings and GlobalManager
     * values then stay in place.
     */
    private void setGameSettings(String gameSettings) {
        try {
            Gson gson = new Gson();
            GameSettingsWrapper gameSettingsWrapper = gson.fromJson(gameSettings, new TypeToken<GameSettingsWrapper>() {
            }.getType());
            if (gameSettingsWrapper != null) {
                settings = gameSettingsWrapper.getSettings();
                // The cast to int drops any fractional part of the poll interval.
                GlobalManager.getInstance().setMsgCountPollInterval((int) gameSettingsWrapper.getSettings().getMsgCountPollInterval());
                GlobalManager.getInstance().setGamcoDownloadUrl(gameSettingsWrapper.getSettings().getAppDownloadUrl());
                // Stores the payload's own update time for the next getGameConfig request.
                ConfigCacheUtil.putLong(SETTINGS_UPDATE_TIME_KEY, gameSettingsWrapper.getSettingsUpdateTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setGameInfo(String gameInfo) {
        try {
            Gson gson = new Gson();
            GameInfoWrapper gameInfoWrapper = gson.fromJson(gameInfo, new TypeToken<GameInfoWrapper>() {
            }.getType());
            if (gameInfoWrapper != null) {
                GlobalManager.getInstance().setGameName(gameInfoWrapper.getGameName());
                GlobalManager.getInstance().setGameDownloadUrl(gameInfoWrapper.getGameDownloadUrl());
                // Only 1 counts as promoting; any other value sets false.
                GlobalManager.getInstance().setIsPromoteGamco(gameInfoWrapper.getIsPromoteApp() == 1 ? true : false);
                ConfigCacheUtil.putLong(GAME_INFO_UPDATE_TIME_KEY, gameInfoWrapper.getGameInfoUpdateTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until setGameSettings has parsed a non-null wrapper.
     */
    private GameSettingsWrapper.Settings settings;

    public GameSettingsWrapper.Settings getSettings() {
        return settings;
    }
}
