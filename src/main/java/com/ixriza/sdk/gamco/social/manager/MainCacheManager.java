/*
 * Stores one list per user id in a single process-wide map, replacing any earlier entry for that
 * id.
 */
package com.ixriza.sdk.gamco.social.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last main list that was shown, per user id, for as long as the process lives.
 */
public class MainCacheManager {

    private static volatile MainCacheManager sInstance;
    private Map<String, List<Object>> mMainCache = new HashMap<>();

    public static MainCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (MainCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new MainCacheManager();
                }
            }
        }
        return sInstance;
    }

    private MainCacheManager() {
    }

    public void setMaincache(List<Object> datas, String userId) {
        // Stores a copy, so later edits to the caller's list don't reach the cache; a null datas
        // throws NullPointerException.
        mMainCache.put(userId, new ArrayList<>(datas));
    }
}
