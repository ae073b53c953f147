/*
 * Tests the plug-in's Dart services against a running game host. Each call goes through DartSide,
 * and its reply must succeed with code 0 before its data is read. Calls the plug-in makes to Dart
 * are read from DartSide's record, and log lines come from Robolectric's ShadowLog. Several tests
 * trigger game-side commands, such as a login, a language change or a player report. They then
 * check both the call pushed to Dart and what the matching service reads back.
 */
package com.ixriza.sdk.flutter.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.UserCenterActivity;
import com.ixriza.sdk.gamco.config.ConfigManager;

import gameserver.GameServer;

import io.flutter.embedding.engine.dart.DartSide;

import gameserver.ConfigEndpoints;

import org.cocos2dx.lua.GameHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FLTSDKServicesTest {

    private GameHost host;

    @Before
    public void startGame() throws Exception {
        host = new GameHost(null);
        host.start();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    private DartSide.Reply reply(String dartLine) throws Exception {
        return (DartSide.Reply) host.run(dartLine);
    }

    /**
     * Requires a successful reply and a code of 0 before returning the data. Replies with any
     * other code must be read through reply instead.
     */
    private Object data(String dartLine) throws Exception {
        DartSide.Reply reply = reply(dartLine);
        assertEquals(dartLine, "success", reply.getState());
        assertEquals(dartLine, 0, ((Map<?, ?>) reply.getValue()).get("code"));
        return ((Map<?, ?>) reply.getValue()).get("data");
    }

    /**
     * The last call of that method that the plug-in sent to Dart.
     */
    private Map<?, ?> sentToDart(String method) {
        // Takes the last matching call, so a test that triggers the same method twice reads the
        // newer arguments.
        List<DartSide.Call> calls = DartSide.current().received.stream().filter(c -> c.method.equals(method))
                .collect(Collectors.toList());
        assertFalse("no " + method + " sent to Dart", calls.isEmpty());
        return (Map<?, ?>) calls.get(calls.size() - 1).arguments;
    }

    private List<String> logs(String tag) {
        // Returns only the message texts logged under one tag, in log order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void appServiceAnswersFromTheAppsSettingsAndTheSdksState() throws Exception {
        assertEquals(host.settings.getProperty("appId"), data("dart AppService getAppId"));
        assertEquals(host.settings.getProperty("appKey"), data("dart AppService getAppKey"));
        // The Base64 key must decode back to the plain app key.
        assertEquals(host.settings.getProperty("appKey"),
                new String(Base64.decode((String) data("dart AppService getAppBase64Key"), Base64.DEFAULT)));
        assertEquals(host.settings.getProperty("channel"), data("dart AppService getAppChannel"));
        assertEquals("5.13.1", data("dart AppService getSdkVersion"));
        assertEquals("1.1.3", data("dart AppService getAppVersion"));
        assertEquals(DeviceIdManager.getInstance().getCurrentDeviceId(), data("dart AppService getDeviceId"));
        assertEquals(30, data("dart AppService getEnvironment"));
        // getSdkConfig returns a JSON string whose hosts.api.url is the configured API host.
        assertEquals(host.settings.getProperty("apiHost"), new JSONObject((String) data("dart AppService getSdkConfig"))
                .getJSONObject("hosts").getJSONObject("api").getString("url"));
        // The server config is the current settings serialised by GsonUtil, so the text must match
        // exactly.
        assertEquals(GsonUtil.toJsonStr(ConfigManager.getIntance().getSettings()), data("dart AppService getServerConfig"));
        assertTrue(((String) data("dart AppService getServerConfig")).contains("msgCountPollInterval"));
        assertEquals(false, data("dart AppService isGameReviewing"));
        // Reviewing turns on only after the config route serves isReviewing 1 and the config has
        // been reloaded and settled.
        ConfigEndpoints.settings.put("isReviewing", 1);
        ConfigEndpoints.touch();
        ConfigManager.getIntance().updateGameConfig();
        host.settle();
        assertEquals(true, data("dart AppService isGameReviewing"));

        // A level, tag and message produce a flt log line of the form tag, colon, message. Without
        // a tag and a message, the reply carries code -1.
        data("dart AppService log level=2 tag=chat message=opened");
        assertTrue(logs("flt").contains("chat: opened"));
        assertEquals(-1, ((Map<?, ?>) reply("dart AppService log level=2").getValue()).get("code"));
    }

    @Test
    public void getAndroidAssetFileCopiesAnAssetIntoTheAppsFilesOnly() throws Exception {
        // The asset is copied and its path returned. The copy's parent is the app's files folder,
        // and it holds the real properties.
        String path = (String) data("dart AppService getAndroidAssetFile filePath=file:///android_asset/ixriza_sdk.properties");
        File filesDir = new File(path).getParentFile();
        assertEquals("files", filesDir.getName());
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)
                .contains("appId=" + host.settings.getProperty("appId")));

        // Paths that climb out, an empty path and the root all answer an empty string, and nothing
        // is written above the files folder.
        for (String outside : new String[]{"../shared_prefs/x.xml", "file:///android_asset/../../x", "", "/"}) {
            assertEquals(outside, "", data("dart AppService getAndroidAssetFile filePath=" + outside));
        }
        assertFalse(new File(filesDir.getParentFile(), "shared_prefs/x.xml").exists());
        assertFalse(new File(filesDir.getParentFile().getParentFile(), "x").exists());
    }

    @Test
    public void aPermissionThePlayerDeniesAnswersFalse() throws Exception {
        DartSide.Reply denied = reply("dart AppService requestPermission permissions=[\"android.permission.CAMERA\"]");
        // The reply stays pending until the player answers the permission prompt.
        assertFalse(denied.isDone());
        host.run("deny");
        assertEquals(false, ((Map<?, ?>) denied.getValue()).get("data"));

        DartSide.Reply allowed = reply("dart AppService requestPermission permissions=[\"android.permission.CAMERA\"]");
        host.run("allow");
        assertEquals(true, ((Map<?, ?>) allowed.getValue()).get("data"));
    }

    @Test
    public void thePlayerTheGameReportsReachesDartAndIsReadBack() throws Exception {
        // The arguments are, in order, guid, server, name, VIP level and extension. They arrive in
        // Dart as updateGamePlayer and read back unchanged through getPlayerInfo.
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
        Map<?, ?> update = sentToDart("updateGamePlayer");
        assertEquals("1001", update.get("guid"));
        assertEquals("Arthur", update.get("name"));
        assertEquals("s1", update.get("serverId"));
        assertEquals("3", update.get("vipLevel"));
        assertEquals("12", update.get("extension"));
        JSONObject player = new JSONObject((String) data("dart PlayerService getPlayerInfo"));
        assertEquals("1001 Arthur s1 3 12", player.getString("guid") + " " + player.getString("name") + " "
                + player.getString("serverId") + " " + player.getString("vipLevel") + " " + player.getString("extension"));
        assertEquals("Arthur", data("dart PlayerService getName"));

        // A later online report reaches Dart as gameOnline, carrying its own guid, name, server
        // and VIP level.
        host.run("reportOnline 1002 s2 4 77 Merlin");
        Map<?, ?> online = sentToDart("gameOnline");
        assertEquals("1002 Merlin s2 4", online.get("guid") + " " + online.get("name") + " " + online.get("serverId")
                + " " + online.get("vipLevel"));
    }

    @Test
    public void theGamesLanguageReachesDart() throws Exception {
        // The game's numeric language code is mapped to a tag for Dart: 4 gives fr and 20 gives
        // zh-TW. getLanguage answers with the same tag.
        host.run("setLanguage 4");
        assertEquals("fr", sentToDart("setAppLanguage").get("lang"));
        assertEquals("fr", data("dart PlayerService getLanguage"));
        host.run("setLanguage 20");
        assertEquals("zh-TW", sentToDart("setAppLanguage").get("lang"));
    }

    @Test
    public void aLoginReachesDartAndItsAccountIsReadBack() throws Exception {
        host.run("login");
        String userId = AccountManager.getInstance().getCurrentAccountUserId();
        assertFalse(userId.isEmpty());
        // The last userLogin call carries the new account's id as well as its session id.
        assertEquals(userId, sentToDart("userLogin").get("userId"));
        // A new guest's session comes with the server's answer, after the login.
        assertFalse(AccountManager.getInstance().getCurrentAccountSessionId().isEmpty());
        assertEquals(AccountManager.getInstance().getCurrentAccountSessionId(), sentToDart("userLogin").get("sessionId"));
        assertEquals(userId, data("dart PlayerService getUserId"));
        assertEquals(userId, new JSONObject((String) data("dart PlayerService getUserInfo")).getString("userId"));
        // getUserInfo names the field userId, while getPersonalInfo names it userid.
        assertEquals(userId, new JSONObject((String) data("dart UserCenterService getPersonalInfo")).getString("userid"));
    }

    @Test
    public void dartOpensTheUserCenter() throws Exception {
        host.run("login");
        // Both service names open the user center, and UCService answers with empty data.
        assertEquals("", data("dart UCService showUserCenter"));
        assertTrue(host.top() instanceof UserCenterActivity);
        host.run("back");
        data("dart UserCenterService showUserCenter");
        assertTrue(host.top() instanceof UserCenterActivity);

        // The game goes offline behind it, which leaves Flutter without an activity: Dart is
        // answered, not left waiting.
        host.run("releaseRes");
        DartSide.Reply personalInfo = reply("dart UserCenterService getPersonalInfo");
        assertTrue(personalInfo.isDone());
        assertEquals(-1, ((Map<?, ?>) personalInfo.getValue()).get("code"));
    }

    @Test
    public void eventReportsGoToTheLogAndTheGameServer() throws Exception {
        List<GameServer.Request> reports = new ArrayList<>();
        // The route records each request and answers with null.
        host.server.register("data/report", request -> reports.add(request) ? null : null);

        // reportES and reportESError only write log lines. The event appears as module, name and
        // params, and the error as a Throwable holding its text.
        data("dart EventReportService reportES eventName=chat_open module=chat params={\"from\":\"menu\"}");
        data("dart EventReportService reportESError module=chat error=timeout");
        List<String> logged = logs("IxriZaLogger");
        assertTrue(logged.toString(), logged.contains("[chat] chat_open {from=menu}"));
        assertTrue(logged.toString(), logged.stream().anyMatch(l -> l.startsWith("[chat] java.lang.Throwable: timeout")));

        data("dart EventReportService reportKafka eventName=battle topic=pvp params={\"wins\":3}");
        // This report has no topic. The test expects only the report with a topic to reach
        // data/report, with its name as a field and its topic and params in the URL-encoded JSON
        // body.
        data("dart EventReportService reportKafka eventName=battle params={\"wins\":4}");
        host.settle();
        assertEquals(1, reports.size());
        assertEquals("battle", reports.get(0).field("name"));
        JSONObject body = new JSONObject(URLDecoder.decode(reports.get(0).field("body"), StandardCharsets.UTF_8));
        assertEquals("pvp", body.getString("topic"));
        assertEquals(3, body.getInt("wins"));
    }
}
