/*
 * Declares every report a platform sink must accept. ReportManager.report calls one of these
 * methods on each registered sink, and a sink with nothing to send for a report can leave that
 * method empty. Every method returns void, so results and failures stay inside the sink.
 */
package com.ixriza.sdk.report.base;

import android.os.Bundle;

import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;

import java.util.Map;

/**
 * A sink that reports go to (one data platform), registered on ReportManager.
 */
public interface IReportInstance {

    IxriZaDataPlatform getPlatformName();

    void reportActivate();

    @Deprecated
    void getAdvertisingStrategy(Map<String, Object> eventParams, OnAdvertisingStrategyListener listener);

    void reportRegister();

    void reportLogin();

    void reportPay(String value);

    void reportPurchase(String param, String param2, Map<String, Object> param3);

    void reportLevelUp(String level);

    void reportCancelPay();

    void reportAlliance();

    void reportPvp();

    void reportAddToCart();

    void reportStartCheckOut();

    void reportConsumerGold();

    void reportEnterGameStore();

    void reportEnterGiftBagStore();

    void reportJoinGroup();

    void reportShare();

    void reportRoleGender(int gender);

    void reportRoleGenderRetention(int gender, int level);

    /**
     * Overloads the no-argument reportEnterGameStore, so a sink must handle both forms.
     */
    void reportEnterGameStore(Map<String, Object> eventParam);

    void reportRetentions(int days);

    void reportGetGift();

    void reportStartup();

    void reportOnline();

    void reportError(String eventName, String msg);

    void reportChannel(Map<String, Object> eventParam);

    void reportCustomEvent(String eventName, Bundle bundle);

    void reportSdkReport(String tableName, String eventName);

    void reportSdkReport(Map<String, Object> eventName);

    void reportClientEvent(String eventName, Map<String, Object> eventParam);

    void reportEvent(String eventName, Map<String, String> eventParam);

    void reportFinishGuide();
}
