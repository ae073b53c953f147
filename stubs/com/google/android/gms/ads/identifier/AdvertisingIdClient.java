/*
 * Stand-in for Google Play services' advertising-id client (Play services can't be had here).
 * Answers with one advertising id made once per process, as a device keeps one id until reset, and
 * with whether the player limited ad tracking (not, as a device starts, unless a test's own call says so).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String AD_ID = UUID.randomUUID().toString();
    private static volatile boolean limitAdTracking;

    /**
     * Never throws and works on any thread here; Google's call throws when made on the main thread
     * or without Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(AD_ID, limitAdTracking);
    }

    /** For tests: the player limits ad tracking in the device's settings, or lifts the limit. */
    public static void setLimitAdTracking(boolean limited) {
        limitAdTracking = limited;
    }

    public static final class Info {

        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
