package com.ixriza.sdk.core.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * A null object gives "null".
     */
    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
