/*
 * Holds the app id and key set at module start. It also provides helpers that serialise a
 * parameter map to JSON and URL-encode strings, returning an empty string instead of throwing when
 * encoding fails.
 */
package com.ixriza.sdk.component.networkanalytics.sign;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpSignUtil {

    public static String appKey = "";

    public static String appId = "";

    public static void setAppCredentials(String appId, String appKey) {
        HttpSignUtil.appId = appId;
        HttpSignUtil.appKey = appKey;
    }

    public static String toJson2(Map<String, Object> params) {
        // HTML escaping is turned off, so characters such as <, > and = stay literal in the JSON
        // instead of becoming unicode escapes before URL encoding.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(params);
    }

    /**
     * Returns null for a null or empty map. Otherwise it returns a TreeMap in natural String
     * order, so keys b and a iterate as a, b.
     */
    private static Map<String, Object> sortByKey(final Map<String, Object> orderMap) {
        if (orderMap == null || orderMap.isEmpty()) {
            return null;
        }
        Map<String, Object> sortedMap = new TreeMap<>(new KeyComparator());
        sortedMap.putAll(orderMap);
        return sortedMap;
    }

    /**
     * For a map of a to "x y", the JSON {"a":"x y"} becomes %7B%22a%22%3A%22x+y%22%7D, because
     * URLEncoder turns spaces into plus signs.
     */
    public static String encodeJsonParams(final Map<String, Object> params) {
        try {
            String json = toJson2(params);
            return URLEncoder.encode(json, "UTF-8");
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
        return "";
    }

    /**
     * A null value makes URLEncoder throw. The error is logged with its location and the offending
     * value, and an empty string is returned.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            try {
                Map<String, String> simpleMap = new HashMap<>();
                simpleMap.put("where", "NetworkAnalyticsHttpSignUtil|encode|parameterString");
                simpleMap.put("what", value);
                IxriZaLogger.logError(e, simpleMap);
            } catch (Throwable throwable) {
                LogUtil.e(Log.getStackTraceString(throwable));
            }
        }
        return "";
    }

    private static class KeyComparator implements Comparator<String> {

        @Override
        public int compare(String k1, String k2) {
            return compareKeys(k1, k2);
        }

        public int compareKeys(String k1, String k2) {
            return k1.compareTo(k2);
        }

    }


}
