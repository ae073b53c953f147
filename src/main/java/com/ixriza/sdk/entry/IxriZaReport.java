package com.ixriza.sdk.entry;

import android.os.Bundle;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.report.base.IReportInstance;
import com.ixriza.sdk.support.analysis.ReportManager;
import com.ixriza.sdk.support.analysis.event.EventManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The game's reports: to the SDK's own event server (support.analysis) and to the report sinks
 * registered on report.base.ReportManager, which hands each report on to them.
 */
public class IxriZaReport {

    private static void toSinks(Consumer<IReportInstance> report) {
        com.ixriza.sdk.report.base.ReportManager.getInstance().report(report);
    }

    public static void logEvent(final String eventName, final Map<String, String> data) {
        IxriZaSupport.logEvent(eventName, data);
        toSinks(sink -> sink.reportEvent(eventName, data));
    }

    public static void logClient(final String eventName, final Map<String, Object> eventParam) {
        EventManager.getInstance().reportEvent(eventName, new JSONObject(eventParam));
        toSinks(sink -> sink.reportClientEvent(eventName, eventParam));
    }

    public static void logError(final String errorName, final String errorMessage) {
        IxriZaSupport.logError(errorName, errorMessage);
        toSinks(sink -> sink.reportError(errorName, errorMessage));
    }

    /**
     * To the SDK's own event server when the platforms name IXRIZA, and to the sinks of the
     * platforms named.
     */
    public static void reportCustom(final String eventName, Map<String, String> data, final List<String> platforms) {
        if (platforms.contains(IxriZaDataPlatform.IXRIZA.getName())) {
            IxriZaSupport.logEvent(eventName, data);
        }
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        toSinks(sink -> {
            if (platforms.contains(sink.getPlatformName().getName())) {
                sink.reportCustomEvent(eventName, bundle);
            }
        });
    }

    /**
     * Reported with the player that the game last reported.
     */
    public static void reportFinishGuide() {
        ReportManager.getInstance().reportFinishGuide(OneMTSDK.getGamePlayerId(), OneMTSDK.getGameServerId());
        toSinks(sink -> sink.reportFinishGuide());
    }

    public static void reportPay(final String value) {
        ReportManager.getInstance().reportPay(value);
        toSinks(sink -> sink.reportPay(value));
    }

    public static void reportLevelUp(final String level) {
        ReportManager.getInstance().reportCastleLevel(level);
        toSinks(sink -> sink.reportLevelUp(level));
    }

    public static void reportStartCheckOut() {
        toSinks(sink -> sink.reportStartCheckOut());
    }

    public static void reportCancelPay() {
        toSinks(sink -> sink.reportCancelPay());
    }

    public static void reportEnterGameStore() {
        toSinks(sink -> sink.reportEnterGameStore());
    }

    public static void reportEnterGiftBagStore() {
        toSinks(sink -> sink.reportEnterGiftBagStore());
    }

    public static void reportJoinGroup() {
        toSinks(sink -> sink.reportJoinGroup());
    }

    public static void reportConsumerGold() {
        toSinks(sink -> sink.reportConsumerGold());
    }

    public static void reportAlliance() {
        toSinks(sink -> sink.reportAlliance());
    }

    public static void reportPvp() {
        toSinks(sink -> sink.reportPvp());
    }

    public static void reportGetGift() {
        toSinks(sink -> sink.reportGetGift());
    }

    /**
     * The sinks answer the listener.
     */
    public static void getAdvertisingStrategy(final OnAdvertisingStrategyListener listener) {
        toSinks(sink -> sink.getAdvertisingStrategy(new HashMap<String, Object>(), listener));
    }
}
