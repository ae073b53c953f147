/*
 * Stand-in for Facebook app events (an analytics service can't be had here). Keeps each activation
 * and logged event in memory; nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> LOGGED = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
        record("activateApp " + applicationId);
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    /**
     * Kept in memory only in this stub; the Facebook SDK sends activations and events to
     * Facebook's servers.
     */
    private static void record(String entry) {
        synchronized (LOGGED) {
            LOGGED.add(entry);
        }
    }

    /** For tests: each activation and event so far, in order. */
    public static List<String> getRecorded() {
        synchronized (LOGGED) {
            return Collections.unmodifiableList(new ArrayList<>(LOGGED));
        }
    }
}
