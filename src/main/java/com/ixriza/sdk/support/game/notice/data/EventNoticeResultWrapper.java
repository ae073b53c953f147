/*
 * A read-only holder with no setters; on a freshly constructed object, both getters return null.
 */
package com.ixriza.sdk.support.game.notice.data;

/**
 * The notice poll's answer: the counts, and which kind the page shows first ("none", "event",
 * "notice" or "other").
 */
public class EventNoticeResultWrapper {

    private EventNoticeDataInfo data;
    private String show;

    public EventNoticeDataInfo getData() {
        return data;
    }

    public String getShow() {
        return show;
    }
}
