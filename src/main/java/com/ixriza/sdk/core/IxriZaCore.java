package com.ixriza.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.global.ConfigConstants;
import com.ixriza.sdk.common.global.SDKConstants;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.gamco.config.model.GameSettingsWrapper;
import com.ixriza.sdk.support.util.AppVersionUtil;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's state in one place, read from where the SDK holds it: the game's settings and
 * activity (set by initBase), the SDK's version and build mode, the language, and the game's
 * version and player as the game last set them (OneMTSDK).
 */
public class IxriZaCore {

    /**
     * True once initBase has run: the app's context and the game's app id are set.
     */
    public static boolean isBasicallyInitialized() {
        return Global.getAppContext() != null && GlobalManager.getInstance().getAppId() != null;
    }

    public static Application getApplication() {
        Context context = Global.getAppContext();
        return context == null ? null : (Application) context.getApplicationContext();
    }

    public static Activity getGameActivity() {
        return Global.getGameActivity();
    }

    public static String getSdkVersion() {
        return SDKConstants.SDK_VERSION;
    }

    public static String getGameAppId() {
        return GlobalManager.getInstance().getAppId();
    }

    public static String getGameAppKey() {
        return GlobalManager.getInstance().getAppKey();
    }

    public static String getGameAppKeyBase64() {
        String appKey = getGameAppKey();
        return appKey == null ? null : Base64.encodeToString(appKey.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getGameChannel() {
        String channel = GlobalManager.getInstance().getChannel();
        return TextUtils.isEmpty(channel) ? null : channel;
    }

    /**
     * The app's version name, from its package.
     */
    public static String getAppVersion() {
        Context context = Global.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version that the game last set, "" when none; null before initBase.
     */
    public static String getGameVersion() {
        return Global.getAppContext() == null ? null : AppVersionUtil.getAppVersion();
    }

    /**
     * The server environment that the build mode selects: development, test or release.
     */
    public static OneMTSDKHttpEnvironment getHttpEnvironment() {
        switch (ConfigConstants.MODE) {
            case 1:
                return OneMTSDKHttpEnvironment.DEBUG;
            case 2:
                return OneMTSDKHttpEnvironment.BETA;
            default:
                return OneMTSDKHttpEnvironment.RELEASE;
        }
    }

    /**
     * As the game settings that the server gave last say; false until they are loaded.
     */
    public static boolean isGameReviewing() {
        GameSettingsWrapper.Settings settings = ServerConfigManager.getInstance().getServerConfig();
        return settings != null && settings.getIsReviewing() == 1;
    }

    /**
     * The tag of the SDK's language (e.g. "ar"), or null before initBase.
     */
    public static String getGameLanguageStr() {
        IxriZaLanguage language = GlobalManager.getInstance().getLanguage();
        return language == null ? null : language.getLang();
    }

    public static String getGamePlayerId() {
        return OneMTSDK.getGamePlayerId();
    }

    public static String getGamePlayerName() {
        return OneMTSDK.getGamePlayerName();
    }

    public static String getGamePlayerVipLevel() {
        return OneMTSDK.getGamePlayerVipLevel();
    }

    public static String getGameServerId() {
        return OneMTSDK.getGameServerId();
    }

    public static String getGamePlayerExtension() {
        return OneMTSDK.getGamePlayerExtension();
    }
}
