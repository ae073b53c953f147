/*
 * Read-only data of one issue. MyIssuesItemView shows its content, time and unread count,
 * SessionCacheManger stores lists of it as JSON, and CsPostActionDispatcher passes it to
 * listeners.
 */
package com.ixriza.sdk.gamco.support.cspost;

/**
 * A customer-service post (an issue) of the user, as the server answers it. createTime is in
 * seconds since the epoch.
 */
public class CSPostInfo {

    private int id;
    private String content;
    private long createTime;
    private int unreadMsgCount;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
