/*
 * Stand-in for Google's AdWords remarketing reporter (an ad-tracking service can't be had here).
 * Keeps each hit in memory; nothing is sent.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdWordsRemarketingReporter {

    private static final List<String> REPORTED = new ArrayList<>();

    public static synchronized void reportWithConversionId(Context context, String conversionId,
                                                           Map<String, Object> customParameters) {
        // Only recorded here; Google's reporter sends the remarketing hit.
        REPORTED.add(conversionId + " " + customParameters);
    }

    /** For tests: each hit so far, in order ("conversionId {params}"). */
    public static synchronized List<String> getRecorded() {
        return Collections.unmodifiableList(new ArrayList<>(REPORTED));
    }
}
