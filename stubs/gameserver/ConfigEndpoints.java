/*
 * Part of the game server's stand-in: the game's config (app/getgameconfig, getgameinfo,
 * getgamesettings), kept in memory with the time each part last changed.
 */
package gameserver;

import java.util.HashMap;
import java.util.Map;

public class ConfigEndpoints {

    /**
     * The game's settings and info as the server holds them; a test may change them, then
     * touch() the part it changed.
     */
    public static final Map<String, Object> settings = new HashMap<>();
    public static final Map<String, Object> gameInfo = new HashMap<>();
    static long settingsUpdateTime;
    static long gameInfoUpdateTime;

    static void register(GameServer server) {
        settings.put("msgCountPollInterval", 300);
        settings.put("appDownloadUrl", server.baseUrl + "download/community");
        settings.put("postUrlReg", server.baseUrl + "post/(\\d+)");
        settings.put("boardUrlReg", server.baseUrl + "board/(\\d+)");
        settings.put("gameSupportDomain", server.baseUrl + "support");
        settings.put("lotteryUrl", server.baseUrl + "support/game/lottery/index?");
        settings.put("isReviewing", 0);
        gameInfo.put("gameName", "Rise of the Kings");
        gameInfo.put("gameDownloadUrl", server.baseUrl + "download/game");
        gameInfo.put("isPromoteApp", 1);
        settingsUpdateTime = 1;
        gameInfoUpdateTime = 1;

        server.register("app/getgameconfig", request -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("isSettingsUpdate", newer(request.param("settingsUpdateTime"), settingsUpdateTime));
            answer.put("isGameInfoUpdate", newer(request.param("gameInfoUpdateTime"), gameInfoUpdateTime));
            return answer;
        });
        server.register("app/getgamesettings", request -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("settings", settings);
            answer.put("settingsUpdateTime", settingsUpdateTime);
            return answer;
        });
        server.register("app/getgameinfo", request -> {
            Map<String, Object> answer = new HashMap<>(gameInfo);
            answer.put("gameInfoUpdateTime", gameInfoUpdateTime);
            return answer;
        });
    }

    public static void touch() {
        settingsUpdateTime++;
        gameInfoUpdateTime++;
    }

    private static int newer(String clientTime, long serverTime) {
        return clientTime == null || Long.parseLong(clientTime) < serverTime ? 1 : 0;
    }
}
