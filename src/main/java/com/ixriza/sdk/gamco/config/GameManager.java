/*
 * Static helpers that post game-config requests through ApiHttpClient with the application
 * context. Each reply goes to the caller's SdkResponseHandler. getGameConfig is the only one that
 * sends parameters: the two update times ConfigManager keeps.
 */
package com.ixriza.sdk.gamco.config;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class GameManager {

    public static void getGameInfo(SdkResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        // The request carries an empty parameter map; the endpoint alone selects what is returned.
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.APP_GET_GAME_INFO, params, handler);
    }

    public static void getGameConfig(String settingsUpdateTime, String gameInfoUpdateTime, SdkResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        // ConfigManager passes the update times it cached from earlier payloads.
        params.put("settingsUpdateTime", settingsUpdateTime);
        params.put("gameInfoUpdateTime", gameInfoUpdateTime);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.APP_GET_GAME_CONFIG, params, handler);
    }

    public static void getGameSettings(SdkResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();

        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.APP_GET_GAME_SETTINGS, params, handler);
    }
}
