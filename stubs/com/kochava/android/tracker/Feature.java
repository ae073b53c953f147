/*
 * Stand-in for the Kochava attribution tracker (an ad-tracking service can't be had here). Keeps
 * the events it is sent in memory; the Kochava device id is made once per process.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class Feature {

    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static final List<String> EVENTS = new ArrayList<>();

    private final HashMap<String, Object> datamap;

    public Feature(Context context, HashMap<String, Object> datamap) {
        this.datamap = datamap;
    }

    /** Nothing is sent, so there is no tracker traffic to log. */
    public static void enableDebug(boolean enabled) {
    }

    public static void setErrorDebug(boolean enabled) {
    }

    public static String getKochavaDeviceId() {
        return DEVICE_ID;
    }

    public void event(String eventName, String eventData) {
        synchronized (EVENTS) {
            EVENTS.add(datamap.get("kochava_app_id") + " " + eventName + " " + eventData);
        }
    }

    /** For tests: each event so far, in order ("appId name data"). */
    public static List<String> getRecorded() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }
}
