/*
 * Thin wrappers that send one named event to each ad channel: AdWords remarketing for every stored
 * conversion id, Facebook App Events through a logger created per call, and Kochava through the
 * tracker held by SDTrackSDK. AdWords and Kochava reports depend on SDTrackSDK.trackInstall having
 * run first; until then the id slots are null and the tracker is null, so those calls send
 * nothing.
 */
package com.ixriza.sdk.support.analysis.ad;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.ixriza.sdk.base.Global;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告渠道上报工具类
 */
public class ReportUtils {

    public static void adwords(String actionType){
        Map<String, Object> map = new HashMap<>();
        map.put("action_type", actionType);
        // The same action_type map goes to each id; there are at most two ids because the array
        // has two slots, and empty or null slots are skipped.
        for (String conversionid : SDTrackSDK.conversionIds) {
            if (!TextUtils.isEmpty(conversionid))
                AdWordsRemarketingReporter.reportWithConversionId(Global.getAppContext(), conversionid, map);
        }
    }

    public static void facebook(String eventName){
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        logger.logEvent(eventName);
    }

    public static void facebook(String eventName, Bundle bundle){
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        logger.logEvent(eventName, bundle);
    }

    public static void facebookPurchase(String value){
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        // value must parse as a double; for example "4.99" becomes BigDecimal 4.99 in USD, while
        // null or text such as "abc" throws from parseDouble.
        logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(value)), Currency.getInstance("USD"));
    }

    public static void facebookAchievedLevel(String value){
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        Bundle bundle = new Bundle();
        // The level string is stored as the parameter value under the same key as the event name.
        bundle.putString("fb_mobile_level_achieved", value);
        logger.logEvent("fb_mobile_level_achieved", bundle);
    }


    public static void kochava(String actionType){
        // kTracker is set by the KOCHAVA branch of trackInstall; while it is null the event is
        // dropped without error.
        if (SDTrackSDK.kTracker != null){
            SDTrackSDK.kTracker.event(actionType, null);
        }
    }

}
