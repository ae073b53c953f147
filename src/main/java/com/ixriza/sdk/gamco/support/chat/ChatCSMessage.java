/*
 * Holds one chat message, read only: there are no setters. ChatCSAdapter picks the bubble side
 * from fromUser, and ChatCSItemView shows content, picture and createTime.
 */
package com.ixriza.sdk.gamco.support.chat;

/**
 * One message of an issue's conversation: from the user (the issue's own text and replies) or
 * from customer service. createTime is in seconds since the epoch.
 */
public class ChatCSMessage {

    private long id;
    private String content;
    private String picture;
    private long createTime;
    private boolean fromUser;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isFromUser() {
        return fromUser;
    }
}
