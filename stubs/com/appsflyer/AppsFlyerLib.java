/*
 * Stand-in for the AppsFlyer attribution SDK (an ad-tracking service can't be had here). Keeps the
 * developer key and each tracking call in memory; nothing is sent.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsFlyerLib {

    private static final List<String> TRACKED = new ArrayList<>();
    private static String appsFlyerKey;

    public static synchronized void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    /**
     * Only records the key here; the AppsFlyer SDK sends a tracking request.
     */
    public static synchronized void sendTracking(Context context) {
        TRACKED.add(appsFlyerKey);
    }

    /** For tests: the developer key of each tracking call so far, in order. */
    public static synchronized List<String> getRecorded() {
        return Collections.unmodifiableList(new ArrayList<>(TRACKED));
    }
}
