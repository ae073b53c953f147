/*
 * Sends a game user's role, avatar, game user id and server id to the backend in one POST request,
 * and leaves the reply to the caller's handler.
 */
package com.ixriza.sdk.gamco.account.appuser;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class UserApiService {

    public static void updateGameUser(final String gameRole, final String sysPhoto,
                                      final String gameuserid, final String serverid, final SdkResponseHandler handler) {
        // Each argument goes into the map as given under its request field name, so a null
        // argument becomes a null entry, which HashMap allows.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("role", gameRole);
        requestMap.put("avatar", sysPhoto);
        requestMap.put("gameUserId", gameuserid);
        requestMap.put("serverId", serverid);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.USER_UPDATE_GAME_USER, requestMap, handler);
    }

}
