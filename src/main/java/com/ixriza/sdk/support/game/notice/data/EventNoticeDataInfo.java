/*
 * Mutable holder for three int values, event, notice and other, each read and written through its
 * own getter and setter and 0 until set.
 */
package com.ixriza.sdk.support.game.notice.data;

public class EventNoticeDataInfo {
    private int event;
    private int notice;
    private int other;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }
}
