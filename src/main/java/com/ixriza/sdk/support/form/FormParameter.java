/*
 * Holds a form page's query values, set one at a time through setters, and turns them into a URL
 * query with toPrames. idOf is a static helper that reads a form id out of a link string.
 */
package com.ixriza.sdk.support.form;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The query of a form page: the form's id, where it was opened from, the language, the time (in
 * milliseconds) and the user.
 */
public class FormParameter {

    private static final String ENCODING = "UTF-8";

    private String id;
    private String entry;
    private String lang;
    private long timestamp;
    private String userid;

    /**
     * The form id of a form link: the value of its last "id" parameter (not one that only ends in
     * "id", such as "userid"), up to the next "&" or the end, or "" without one. For example,
     * "...?a=1&id=42&b=2" gives "42" and "...?id=42" gives "42".
     */
    public static String idOf(String url) {
        // "?id=" and "&id=" have the same length, so one offset works for both. The later match
        // wins, so "?id=1&id=2" gives "2".
        int index = Math.max(url.lastIndexOf("?id="), url.lastIndexOf("&id="));
        if (index == -1) {
            return "";
        }
        // Searching from index + 1 skips the "&" of a "&id=" match itself, so the id is not cut to
        // empty.
        int nextIndex = url.indexOf("&", index + 1);
        return nextIndex == -1 ? url.substring(index + "?id=".length()) : url.substring(index + "?id=".length(), nextIndex);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * The fields as "name=value" pairs joined by "&", each value URL-encoded; null is sent empty.
     */
    public String toPrames() throws UnsupportedEncodingException {
        // timestamp is a long and goes in unencoded. The other values are URL-encoded, so a lang
        // of "zh CN" becomes "zh+CN".
        return "id=" + encode(id)
                + "&entry=" + encode(entry)
                + "&lang=" + encode(lang)
                + "&timestamp=" + timestamp
                + "&userid=" + encode(userid);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, ENCODING);
    }
}
