/*
 * Reads the APP_CHANNEL entry from the application's manifest meta-data and maps it onto a fixed
 * set of static build settings: beta flag, s_isAR, distribution channel, app ID and whether
 * expansion files are used. The installed version name is cached as well, and the activity is kept
 * so the package name can be read later. init must run before any getter is called. Until then the
 * getters return the field defaults, and getPackageName fails because no activity is stored yet.
 * All state is static and shared by every caller.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TargetConfigure
{
    public static final String TARGET_CONFIGURE = "TARGET_CONFIGURE";
    
    /**
     * Assigned by init; after that only getPackageName reads it.
     */
    private static Cocos2dxActivity instance;

    /**
     * These initial values stay in place when APP_CHANNEL is missing or matches no branch in init;
     * every recognised channel sets s_isAR to false.
     */
    private static boolean s_isBeta = false;
    private static boolean s_isAR = true;
    private static String s_channel;
    private static String s_appID;
    private static String s_appKey;
    private static String s_twitterKey;
    private static String s_twitterSecret;
    private static String s_GooglePlayClientID;
    private static String s_kochava;
    private static String s_kochavaSecond;
    private static String s_adwords_1_First;
    private static String s_adwords_1_Second;
    private static String s_adwords_2_First;
    private static String s_adwords_2_Second;
    private static String s_insAppID;
    private static String s_insSecondKey;
    private static String s_fbAppID;
    private static String s_fbSecondKey;
    private static String s_pushwooshAppID;
    private static String s_pushwooshProjectID;
    private static String s_CTKAppID;
    private static String s_CTKAppKey;
    private static String s_ADJustKey;
    private static String s_appsflyer;

    /**
     * Holds the raw meta-data value even when it is unrecognised, while s_channel holds the mapped
     * channel name, which several APP_CHANNEL values share.
     */
    private static String s_appchannel;
    
    /**
     * Set to true only by the forobbpublish and forvn branches.
     */
    private static boolean s_useExpansionFiles = false;
    
    private static String s_appVersion;

    public static void init(Cocos2dxActivity activity)
    {
        instance = activity;

        // Null when the entry is absent or the lookup throws, in which case every branch below is
        // skipped.
        String channelName = getMetaData(instance, "APP_CHANNEL");
        s_appchannel = channelName;
        if (channelName != null)
        {
            Log.d(TARGET_CONFIGURE, "APP_CHANNEL : " + channelName);
            // compareTo returning 0 is an exact, case-sensitive match. For example, "forOnestore"
            // and "forOnestoreTest" reach separate branches, while "FORTEST" matches nothing and
            // leaves the defaults.
            if (channelName.compareTo("fortest") == 0)
            {
                Log.d(TARGET_CONFIGURE, "测试版");
                s_isAR = false;
                s_isBeta = true;
                s_channel = "googleplay";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("forpublish") == 0)
            {
                Log.d(TARGET_CONFIGURE, "正式版");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "googleplay";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("forobbpublish") == 0)
            {
                Log.d(TARGET_CONFIGURE, "正式版");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "googleplay";
                s_appID = "100000801";
                s_useExpansionFiles = true;
            }
            else if (channelName.compareTo("forwebpay") == 0)
            {
                Log.d(TARGET_CONFIGURE, "第三方支付版");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "ixriza";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("xiaomi_intl") == 0)
            {
                Log.d(TARGET_CONFIGURE, "小米国际版");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "xiaomi_intl";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("amazon") == 0)
            {
                Log.d(TARGET_CONFIGURE, "amazon");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "amazon";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("forOnestore") == 0)
            {
                Log.d(TARGET_CONFIGURE, "Onestore韩国");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "Onestore";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("forOnestoreTest") == 0)
            {
                Log.d(TARGET_CONFIGURE, "Onestore韩国Test");
                s_isAR = false;
                s_isBeta = true;
                s_channel = "Onestore";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("samsung") == 0)
            {
                Log.d(TARGET_CONFIGURE, "samsung");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "samsung";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
            else if (channelName.compareTo("forvn") == 0)
            {
                Log.d(TARGET_CONFIGURE, "vn正式版");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "googleplayVN";
                s_appID = "100000801";
                s_useExpansionFiles = true;
            }
            else if (channelName.compareTo("forvntest") == 0)
            {
                // Unlike fortest and forOnestoreTest, this test channel leaves s_isBeta false.
                Log.d(TARGET_CONFIGURE, "vn测试");
                s_isAR = false;
                s_isBeta = false;
                s_channel = "googleplayVN";
                s_appID = "100000801";
                s_useExpansionFiles = false;
            }
        }

        Log.d("cocos2d CTK", "s_CTKAppKey " + s_CTKAppKey);

        PackageManager manager = instance.getPackageManager();  
        PackageInfo info = null;
        try
        {  
            // Flags of 0 request only the basic PackageInfo, which already includes versionName.
            info = manager.getPackageInfo(instance.getPackageName(), 0);  
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();  
        }
        
        // This fallback is kept only when the package lookup above failed and info stayed null.
        s_appVersion = "1.0.0";
        if (info != null)
        {
            // versionName is null when the manifest declares none, so s_appVersion can end up null
            // here instead of the fallback.
            s_appVersion = info.versionName;
        }
    }

    public static boolean isBeta()
    {
        return s_isBeta;
    }

    public static boolean isAR()
    {
        return s_isAR;
    }

    public static String getAppID()
    {
        return s_appID;
    }

    public static String getChannel()
    {
        return s_channel;
    }

    public static String getAppChannel()
    {
        return s_appchannel;
    }

    public static boolean getUseExpansionFiles()
    {
        return s_useExpansionFiles;
    }
    
    public static String getAppVersion()
    {
        return s_appVersion;
    }

    public static String getPackageName()
    {
        // Reads the package name live from the activity stored by init, so calling it before init
        // throws a NullPointerException.
        return instance.getPackageName();
    }

    /**
     * Returns the value's toString form, so numeric meta-data comes back as text; it returns null
     * when the key is missing or any exception occurs.
     */
    private static String getMetaData(Context context, String key)
    {
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
            PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, and the resulting
            // NullPointerException is absorbed by the catch below.
            Object obj = appInfo.metaData.get(key);
            if (obj != null)
            {
                return obj.toString();
            }
        }
        catch (Exception e)
        {

        }
        return null;
    }

}
