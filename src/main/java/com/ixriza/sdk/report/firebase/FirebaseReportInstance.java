/*
 * Builds a Bundle for each report and sends it through the log helpers. Those helpers look up the
 * FirebaseAnalytics instance from Global's app context on every call instead of holding one.
 * toBundle flattens map-based reports to string values. The ad-strategy query is the only
 * asynchronous path: it runs on its own thread and answers on the main thread.
 */
package com.ixriza.sdk.report.firebase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.report.base.IReportInstance;

import java.util.Map;

/**
 * The FIREBASE platform's sink: each report that the game hands on becomes one Firebase Analytics
 * event, under Firebase's own name where it has one (begin_checkout, join_group, level_up, purchase,
 * tutorial_complete), else under the report's name; events and custom events keep the game's name
 * and values. Reports that nothing in this SDK line hands on are not sent.
 */
public class FirebaseReportInstance implements IReportInstance {

    private static void log(String name, Bundle params) {
        FirebaseAnalytics.getInstance(Global.getAppContext()).logEvent(name, params);
    }

    private static void log(String name) {
        // Sends an empty Bundle instead of null, so every event goes through the same two-argument
        // call.
        log(name, new Bundle());
    }

    /**
     * Every value is stored as text: a number 3 becomes "3" and a null value becomes "null". A
     * null map throws.
     */
    private static Bundle toBundle(Map<String, ?> values) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    @Override
    public IxriZaDataPlatform getPlatformName() {
        return IxriZaDataPlatform.FIREBASE;
    }

    /**
     * Tracing is supported when the player has not limited ad tracking on the device's ad id, and
     * an ad event is reported when the device gives an ad id. The ad id is read off the main
     * thread, as Play services ask; the listener is told on the main thread.
     */
    @Override
    public void getAdvertisingStrategy(Map<String, Object> eventParams, final OnAdvertisingStrategyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This stays null when the lookup throws, and then both flags below are false.
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Global.getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Worked case: limit-ad-tracking on with an id present gives tracing false and
                // report true, and a failed lookup gives false and false.
                final boolean isSupportAdvertisingTracing = adInfo != null && !adInfo.isLimitAdTrackingEnabled();
                final boolean isReport = adInfo != null && !TextUtils.isEmpty(adInfo.getId());
                // Posting to the main looper means the listener runs on the UI thread, and the
                // worker thread ends after posting.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdvertisingStrategy(isSupportAdvertisingTracing, isReport);
                    }
                });
            }
        }).start();
    }

    @Override
    public void reportEvent(String eventName, Map<String, String> eventParam) {
        // The values are already strings, and toBundle stores them under the same keys.
        log(eventName, toBundle(eventParam));
    }

    @Override
    public void reportClientEvent(String eventName, Map<String, Object> eventParam) {
        // toBundle turns the Object values into text, so Firebase receives strings, not numbers.
        log(eventName, toBundle(eventParam));
    }

    @Override
    public void reportCustomEvent(String eventName, Bundle bundle) {
        // The game's Bundle is logged as given, so any typed values in it are kept.
        log(eventName, bundle);
    }

    @Override
    public void reportError(String eventName, String msg) {
        Bundle bundle = new Bundle();
        // The event name is the caller's; only the message is added, under the key "message".
        bundle.putString("message", msg);
        log(eventName, bundle);
    }

    @Override
    public void reportPay(String value) {
        // The value is sent as a double, so "4.99" becomes 4.99. A null or non-numeric value makes
        // parseDouble throw before anything is logged.
        Bundle bundle = new Bundle();
        // In USD, as the SDK's other purchase reports.
        bundle.putDouble("value", Double.parseDouble(value));
        bundle.putString("currency", "USD");
        log("purchase", bundle);
    }

    @Override
    public void reportLevelUp(String level) {
        Bundle bundle = new Bundle();
        // The level goes out as text, exactly as the caller passed it.
        bundle.putString("level", level);
        log("level_up", bundle);
    }

    @Override
    public void reportFinishGuide() {
        // Firebase's standard event name for the guide's completion, sent with no parameters.
        log("tutorial_complete");
    }

    @Override
    public void reportStartCheckOut() {
        log("begin_checkout");
    }

    @Override
    public void reportCancelPay() {
        log("cancel_pay");
    }

    @Override
    public void reportEnterGameStore() {
        log("enter_game_store");
    }

    @Override
    public void reportEnterGiftBagStore() {
        log("enter_gift_bag_store");
    }

    @Override
    public void reportJoinGroup() {
        log("join_group");
    }

    @Override
    public void reportConsumerGold() {
        log("consumer_gold");
    }

    @Override
    public void reportAlliance() {
        log("alliance");
    }

    @Override
    public void reportPvp() {
        log("pvp");
    }

    @Override
    public void reportGetGift() {
        log("get_gift");
    }

    @Override
    public void reportActivate() {
    }

    @Override
    public void reportRegister() {
    }

    @Override
    public void reportLogin() {
    }

    @Override
    public void reportPurchase(String param, String param2, Map<String, Object> param3) {
    }

    @Override
    public void reportAddToCart() {
    }

    @Override
    public void reportShare() {
    }

    @Override
    public void reportRoleGender(int gender) {
    }

    @Override
    public void reportRoleGenderRetention(int gender, int level) {
    }

    @Override
    public void reportEnterGameStore(Map<String, Object> eventParam) {
    }

    @Override
    public void reportRetentions(int days) {
    }

    @Override
    public void reportStartup() {
    }

    @Override
    public void reportOnline() {
    }

    @Override
    public void reportChannel(Map<String, Object> eventParam) {
    }

    @Override
    public void reportSdkReport(String tableName, String eventName) {
    }

    @Override
    public void reportSdkReport(Map<String, Object> eventName) {
    }
}
