/*
 * Stand-in for the game maker's analytics library (CTK), which can't be had here. Keeps the fixed
 * report parameters, user id and game version in memory for callers to read back; nothing is sent.
 */
package com.ixriza.ctk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CTKLibrary {

    private static final CTKLibrary INSTANCE = new CTKLibrary();

    private final Map<String, String> fixedParams = new LinkedHashMap<>();
    private String userId;
    private String gameVersion;

    private CTKLibrary() {
    }

    public static CTKLibrary getInstance() {
        return INSTANCE;
    }

    /** A parameter sent with every report; a later value under the same name replaces it. */
    public synchronized void addLogReportFixedParam(String name, String value) {
        fixedParams.put(name, value);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public synchronized Map<String, String> getLogReportFixedParams() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(fixedParams));
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getGameVersion() {
        return gameVersion;
    }
}
