package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.common.http.ApiHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports for the other modules.
 */
public class ReportProvider {

    /**
     * Sends a business record to the game server's data report, under its tag, with the topic it
     * belongs to among its data.
     */
    public static void reportBusinessDataToKafka(String topic, String tag, Map<String, Object> data) {
        Map<String, Object> body = new HashMap<>(data);
        body.put("topic", topic);
        ApiHttpClient.getInstance().logEvent(tag, body);
    }
}
