/*
 * Singleton store for app id, key, channel, game links, flags and the SDK's chosen language.
 * updateLanguage works in two modes, chosen by the isSetLanguageByCP flag. With the flag off it
 * derives Arabic or English from the device locale. With the flag on it writes the chosen language
 * into the resources' configuration. getLanguageTwoDigits and isRTL read the resulting state. It
 * also keeps a list of activities so they can all be finished together.
 */
package com.ixriza.sdk.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 基本數據管理器
 */
public class GlobalManager {

    private String appId;
    private String appKey;

    /**
     * Selects the updateLanguage mode; setIsSetLanguageByCP(true) must come before updateLanguage
     * for a language set through setLanguage to be applied to resources.
     */
    private boolean isSetLanguageByCP = false;
    private IxriZaLanguage language;
    private String channel = "";

    /**
     * Java's Locale reports Indonesian with the legacy code "in"; getLanguageTwoDigits maps it to
     * "id".
     */
    private static String INDONESIAN_BUG_NAME ="in";
    private static String INDONESIAN_REAL_NAME ="id";

    private String gameName;
    private String gameDownloadUrl;
    private String gamcoDownloadUrl;

    private boolean isReloadGame = false;
    //gamco信息提示相關設置
    private boolean isPromoteGamco = false;
    /**
     * Defaults to 5 * 60 = 300; this class only stores and returns it.
     */
    private int msgCountPollInterval = 5 * 60;

    /**
     * Filled by addActivity and emptied entry by entry by removeActivity.
     */
    private List<Activity> sdkAcitivities;

    private GlobalManager() {
        sdkAcitivities = new ArrayList<Activity>();
    }

    private static class SingletonHolder {
        private static GlobalManager instance = new GlobalManager();
    }

    public static GlobalManager getInstance() {
        return SingletonHolder.instance;
    }

    public void updateLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        if (!isSetLanguageByCP) {
            // Only Arabic or English is chosen automatically. A device locale of "fr" gives
            // ENGLISH, and this branch leaves the resources untouched.
            if ("ar".equals(config.locale.getLanguage())) {
                language = IxriZaLanguage.ARABIC;
            } else {
                language = IxriZaLanguage.ENGLISH;
            }
        } else {
            DisplayMetrics dm = resources.getDisplayMetrics();

            // Change language
            if (language == IxriZaLanguage.ARABIC) {
                // Every constant except ENGLISH has its own branch; INDONESIAN uses "in" below,
                // matching the legacy code Locale reports.
                config.locale = new Locale("ar");
            } else if (language == IxriZaLanguage.DEUTSCH) {
                config.locale = Locale.GERMAN;
            } else if (language == IxriZaLanguage.FRENCH) {
                config.locale = Locale.FRENCH;
            } else if (language == IxriZaLanguage.ESPANOL) {
                config.locale = new Locale("es");
            } else if (language == IxriZaLanguage.PORTUGAL) {
                config.locale = new Locale("pt");
            } else if (language == IxriZaLanguage.RUSSIAN) {
                config.locale = new Locale("ru");
            } else if (language == IxriZaLanguage.FARSI) {
                config.locale = new Locale("fa");
            } else if (language == IxriZaLanguage.ITALIAN) {
                config.locale = new Locale("it");
            } else if (language == IxriZaLanguage.TURKISH) {
                config.locale = new Locale("tr");
            }else if (language == IxriZaLanguage.KOREAN) {
                config.locale = new Locale("ko");
            }else if (language == IxriZaLanguage.JAPANESE) {
                config.locale = new Locale("ja");
            }else if (language == IxriZaLanguage.THAI) {
                config.locale = new Locale("th");
            }else if (language == IxriZaLanguage.INDONESIAN) {
                config.locale = new Locale("in");
            }else if (language == IxriZaLanguage.POLISH) {
                config.locale = new Locale("pl");
            }else if (language == IxriZaLanguage.ROMANIAN) {
                config.locale = new Locale("ro");
            }else if (language == IxriZaLanguage.DUTCH) {
                config.locale = new Locale("nl");
            }else if (language == IxriZaLanguage.VIETNAMESE) {
                config.locale = new Locale("vi");
            }else if (language == IxriZaLanguage.SWEDISH) {
                config.locale = new Locale("sv");
            }else if (language == IxriZaLanguage.SIMPLIFIED_CHINESE) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            }else if (language == IxriZaLanguage.TRADITIONAL_CHINESE) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                // Reached for ENGLISH and for a null language, e.g. when setLanguage was never
                // called before the flag was set.
                config.locale = Locale.ENGLISH;
            }
            // Writes the changed locale back, so later resource lookups through these resources
            // use the chosen language.
            resources.updateConfiguration(config, dm);
        }
    }


    public void addActivity(Activity activity){
        if(activity != null){
            sdkAcitivities.add(activity);
        }
    }

    public void removeActivity(Activity activity){
        if(activity != null){
            sdkAcitivities.remove(activity);
        }
    }

    /**
     * Finishes each non-null registered activity.
     */
    public void removeAllSdkActivity(){
        for (Activity activity : sdkAcitivities ){
            if(activity != null){
                activity.finish();
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Null until updateLanguage or setLanguage has run.
     */
    public IxriZaLanguage getLanguage() {
        return language;
    }

    /***
     * @return 当前配置的2位语言编码
     */
    public String getLanguageTwoDigits() {
        // Requires Global's context to be set. The result follows whatever locale the resources
        // currently hold, including one applied by updateLanguage.
        Resources resources = Global.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        // Assumes a code of at least two letters; "zh" comes back for both Simplified and
        // Traditional Chinese.
        String language2Digits = config.locale.getLanguage().substring(0, 2).toLowerCase();
        // For example, after updateLanguage with INDONESIAN the locale reads "in", and this
        // returns "id".
        if(language2Digits!= null && language2Digits.equals(INDONESIAN_BUG_NAME)){ //印尼语做了一个bug纠正，会导致get到非法的语言编码
            return INDONESIAN_REAL_NAME;
        }
        return language2Digits;
    }

    public void setLanguage(IxriZaLanguage language) {
        this.language = language;
    }

    public boolean isRTL(){
        // Arabic and Farsi are the right-to-left languages here; a null language gives false.
        return (language!= null) &&  (language == IxriZaLanguage.ARABIC || language == IxriZaLanguage.FARSI);
    }

    public boolean isSetLanguageByCP() {
        return isSetLanguageByCP;
    }

    public void setIsSetLanguageByCP(boolean isSetLanguageByCP) {
        this.isSetLanguageByCP = isSetLanguageByCP;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public int getMsgCountPollInterval() {
        return msgCountPollInterval;
    }

    public boolean isReloadGame() {
        return isReloadGame;
    }

    public void setIsReloadGame(boolean isReloadGame) {
        this.isReloadGame = isReloadGame;
    }

    public void setMsgCountPollInterval(int msgCountPollInterval) {
        this.msgCountPollInterval = msgCountPollInterval;
    }

    public String getGamcoDownloadUrl() {
        return gamcoDownloadUrl;
    }

    public void setGamcoDownloadUrl(String gamcoDownloadUrl) {
        this.gamcoDownloadUrl = gamcoDownloadUrl;
    }

    public boolean isPromoteGamco() {
        return isPromoteGamco;
    }

    public void setIsPromoteGamco(boolean isPromoteGamco) {
        this.isPromoteGamco = isPromoteGamco;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
