/*
 * Entry point that the game calls: init reads the SDK settings from the app's assets and sets up
 * the base, the device id, the Google client id, the config, the activation report and the HTTP
 * cache loop, then tells the callbacks that wait on it. After that the game reports its language,
 * version and current player. Each setter stores or forwards the value and posts an EventBus event
 * for the SDK's other parts. Player and online details live in static fields shared by every
 * caller, so the getters and gameReline return whatever was reported last.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.base.IxriZaBase;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.common.global.SDKConstants;
import com.ixriza.sdk.common.http.HttpCacheManager;
import com.ixriza.sdk.entry.callback.SdkInitCallback;
import com.ixriza.sdk.gamco.account.appuser.AppUserManager;
import com.ixriza.sdk.gamco.config.ConfigManager;
import com.ixriza.sdk.launch.base.GamePlayerUpdateEvent;
import com.ixriza.sdk.launch.base.GameOfflineEvent;
import com.ixriza.sdk.launch.base.GameOnlineEvent;
import com.ixriza.sdk.launch.base.GameLanguageEvent;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.report.firebase.FirebaseReportInstance;
import com.ixriza.sdk.support.util.AppVersionUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The SDK's start, the game's language, version and player, and the player's online state.
 */
public class OneMTSDK {

    /**
     * The SDK's settings shipped with the app: appId, appKey, channel and googleClientId.
     */
    private static final String SETTINGS_FILE = "ixriza_sdk.properties";

    /**
     * Callbacks that wait for init. A registration after init never lands here, and init does not
     * clear the list, so a repeated init tells these callbacks again.
     */
    private static final List<SdkInitCallback> sInitCallbacks = new ArrayList<>();
    /**
     * Set by init and never reset, so it also marks whether the Firebase sink has already been
     * registered.
     */
    private static boolean sInitialized = false;

    // The current game player, as the game last reported it.
    private static String sPlayerId;
    private static String sPlayerName;
    private static String sVipLevel;
    private static String sServerId;
    private static String sExtension;

    // The player that the game last reported online, for gameReline.
    private static String sOnlinePlayerName;
    private static String sOnlinePlayerId;
    private static String sOnlineServerId;
    private static String sOnlineVipLevel;
    private static String sOnlineInternalVersion;

    /**
     * Sets up the SDK on the game's activity, starts the loading, reports and resends that run at
     * start, registers the Firebase report sink, then tells the SDK-inner init callbacks. The
     * activation report also starts the original id's loading.
     */
    public static void init(Activity activity) {
        // If the settings file is missing or unreadable, init throws IllegalStateException here,
        // before any set-up runs. A missing key gives null, which is passed on as it is.
        Properties settings = new Properties();
        try (InputStream in = activity.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        IxriZaBase.initBase(activity, settings.getProperty("appId"), settings.getProperty("appKey"),
                settings.getProperty("channel"));
        DeviceIdManager.getInstance().loadExistsDeviceIdToMemory(activity);
        IxriZaSocial.setGoogleClientId(settings.getProperty("googleClientId"));
        ConfigManager.getIntance().updateGameConfig();
        IxriZaSupport.reportActivation();
        HttpCacheManager.getInstance().loopCache();
        // Only the first init registers the sink, so calling init again adds no second Firebase
        // instance, though every step above runs again.
        if (!sInitialized) {
            // The report sinks stay registered for the process.
            ReportManager.getInstance().registerReportInstance(new FirebaseReportInstance());
        }

        // Set before the callbacks run, so a callback that registers another one gets it told at
        // once instead of queued.
        sInitialized = true;
        // A copy, so that a callback may unregister itself while it is told.
        for (SdkInitCallback callback : new ArrayList<>(sInitCallbacks)) {
            callback.onComplete();
        }
    }

    /**
     * A callback registered after init is told at once.
     */
    public static void registerSdkInnerInitCallback(SdkInitCallback callback) {
        // After init the callback is told at once and never stored, so unregistering it later has
        // nothing to remove.
        if (sInitialized) {
            callback.onComplete();
        } else {
            sInitCallbacks.add(callback);
        }
    }

    public static void unRegisterSdkInnerInitCallback(SdkInitCallback callback) {
        // Removes by equals; a callback that is not in the list is ignored.
        sInitCallbacks.remove(callback);
    }

    public static String getSdkVersion() {
        return SDKConstants.SDK_VERSION;
    }

    public static void setGameLanguage(IxriZaLanguage language) {
        IxriZaSocial.setLanguage(language);
        // The event carries the enum's ordinal, so reordering IxriZaLanguage changes the number
        // its receivers get.
        EventBus.getDefault().post(new GameLanguageEvent(language.ordinal()));
    }

    public static void setGameVersion(String gameVersion) {
        AppVersionUtil.updateAppVersion(gameVersion);
    }

    /**
     * The parameter order is playerId then playerName, the reverse of gameOnline.
     */
    public static void updateGamePlayer(String playerId, String playerName, String vipLevel, String serverId,
                                        String extension) {
        // The fields are set first, so anything the role report, the event or the proxy triggers
        // that reads the getters sees the new player. vipLevel goes only to the fields and the
        // proxy.
        sPlayerId = playerId;
        sPlayerName = playerName;
        sVipLevel = vipLevel;
        sServerId = serverId;
        sExtension = extension;
        // The role is the player's name; the game reports no avatar.
        AppUserManager.getInstance().updateGameRole(playerName, null, playerId, serverId);
        EventBus.getDefault().post(new GamePlayerUpdateEvent(extension, playerId, playerName, serverId));
        IxrizaSdkProxy.updateGamePlayer(playerId, playerName, vipLevel, serverId, extension);
    }

    /**
     * The player has entered the game: the online report, which also starts the message polling.
     */
    public static void gameOnline(String playerName, String playerId, String serverId, String vipLevel,
                                  String internalVersion) {
        // Stored before the report so that gameReline can repeat this call. The report sends only
        // the id, the server and the internal version, and the event leaves out the internal
        // version.
        sOnlinePlayerName = playerName;
        sOnlinePlayerId = playerId;
        sOnlineServerId = serverId;
        sOnlineVipLevel = vipLevel;
        sOnlineInternalVersion = internalVersion;
        IxriZaSupport.reportOnline(playerId, serverId, internalVersion);
        EventBus.getDefault().post(new GameOnlineEvent(playerId, playerName, vipLevel, serverId));
    }

    public static void gameOffline() {
        // Only the event is posted; the stored online player is kept, so a later gameReline
        // repeats it.
        EventBus.getDefault().post(new GameOfflineEvent());
    }

    /**
     * The game is back online with the player it last reported online.
     */
    public static void gameReline() {
        // Before any gameOnline call, every argument here is null and is passed on as null.
        gameOnline(sOnlinePlayerName, sOnlinePlayerId, sOnlineServerId, sOnlineVipLevel, sOnlineInternalVersion);
    }

    /**
     * The getters return what updateGamePlayer last stored, or null before its first call;
     * gameOnline does not change them.
     */
    public static String getGamePlayerId() {
        return sPlayerId;
    }

    public static String getGamePlayerName() {
        return sPlayerName;
    }

    public static String getGamePlayerVipLevel() {
        return sVipLevel;
    }

    public static String getGameServerId() {
        return sServerId;
    }

    public static String getGamePlayerExtension() {
        return sExtension;
    }
}
