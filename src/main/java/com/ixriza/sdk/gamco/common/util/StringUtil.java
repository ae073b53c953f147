/*
 * Checks and small text helpers built on precompiled patterns; each check returns false for null
 * instead of throwing.
 */
package com.ixriza.sdk.gamco.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text rules of the SDK's forms and posts.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern EMAIL_VCODE = Pattern.compile("^[0-9]{6}$");
    private static final Pattern PURE_COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s]+");

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 6 to 20 characters.
     */
    public static boolean isPasswordValid(String password) {
        // Length is counted in UTF-16 units, so an emoji counts as two.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * The emailed code: 6 digits.
     */
    public static boolean isEmailVCodeValid(String code) {
        return code != null && EMAIL_VCODE.matcher(code).matches();
    }

    /**
     * An "image" that is only a colour, as "#RRGGBB" or "#AARRGGBB".
     */
    public static boolean isPureColorImage(String url) {
        // 7 or 9 characters in all: #FF0000 and #80FF0000 match, #F00 does not.
        return url != null && PURE_COLOR.matcher(url).matches();
    }

    /**
     * Puts the value in the text's %1$s.
     */
    public static String documentReplace(String text, Object value) {
        // Replaces every %1$s; a null value becomes the text null.
        return text.replace("%1$s", String.valueOf(value));
    }

    public static List<String> getUrlLink(String content) {
        List<String> links = new ArrayList<>();
        if (content != null) {
            Matcher m = URL.matcher(content);
            while (m.find()) {
                links.add(m.group());
            }
        }
        return links;
    }

    /**
     * A link written without its scheme gets "http://".
     */
    public static String getStandedUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
    }
}
