/*
 * Stand-in for Google's AdWords conversion tracking (an ad-tracking service can't be had here).
 * Keeps each conversion in memory; a conversion that is not repeatable counts once per process.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {

    private static final List<String> REPORTED = new ArrayList<>();
    private static final List<String> ONCE = new ArrayList<>();

    public static synchronized void reportWithConversionId(Context context, String conversionId, String label,
                                                           String value, boolean isRepeatable) {
        String conversion = conversionId + " " + label;
        if (!isRepeatable) {
            if (ONCE.contains(conversion)) {
                return;
            }
            ONCE.add(conversion);
        }
        // Only recorded in this stub; Google's reporter sends the conversion ping.
        REPORTED.add(conversion + " " + value);
    }

    /** For tests: each conversion counted so far, in order ("conversionId label value"). */
    public static synchronized List<String> getRecorded() {
        return Collections.unmodifiableList(new ArrayList<>(REPORTED));
    }
}
