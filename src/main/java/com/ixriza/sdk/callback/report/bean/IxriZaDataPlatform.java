/*
 * Each constant carries a lower-case label that getName returns, separate from the upper-case text
 * of the enum's own name().
 */
package com.ixriza.sdk.callback.report.bean;

/**
 * The platforms a report can go to; IXRIZA is the SDK's own event server.
 */
public enum IxriZaDataPlatform {
    FIREBASE("firebase"),
    IXRIZA("ixriza"),
    UNKNOWN("unknown");

    private final String name;

    IxriZaDataPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
