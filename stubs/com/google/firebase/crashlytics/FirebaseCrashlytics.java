/*
 * Stand-in for Firebase Crashlytics (a crash-report service can't be had here). Keeps the logs,
 * custom keys, user id and recorded exceptions in memory, in the order they came; nothing is sent.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> records = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        records.add("log " + message);
    }

    public synchronized void setCustomKey(String key, String value) {
        records.add("key " + key + "=" + value);
    }

    public synchronized void setUserId(String identifier) {
        records.add("userId " + identifier);
    }

    public synchronized void recordException(Throwable throwable) {
        records.add("exception " + throwable);
    }

    /** For tests: what was given so far, in order ("log m", "key k=v", "userId u", "exception e"). */
    public static List<String> getRecorded() {
        synchronized (INSTANCE) {
            return Collections.unmodifiableList(new ArrayList<>(INSTANCE.records));
        }
    }
}
