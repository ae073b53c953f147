/*
 * Holds one board's fields, all read-only except the follow flag, which setIsFollow changes in
 * place. toChannelBrief turns a board into the shorter BoardBriefInfo used by the main list.
 */
package com.ixriza.sdk.gamco.social.board.model;

import com.ixriza.sdk.gamco.social.post.model.PictureSetInfo;

import java.io.Serializable;

/**
 * A board as the server sends it. permission is "open", "onlyApp" or "readOnly"; an event board
 * has a topic, a time range (seconds) and a notice picture, the others an intro and a moderator.
 */
public class BoardInfo implements Serializable {

    private long id;
    private String name;
    private String type;
    private String permission;
    private boolean isFollow;
    private String intro;
    private String modAvatar;
    private String modNickname;
    private boolean isEventBoard;
    private String eventTopic;
    private String eventIntro;
    private long eventStartTime;
    private long eventEndTime;
    /**
     * Serializing a board that has a picture set works only if PictureSetInfo is itself
     * Serializable.
     */
    private PictureSetInfo eventImageUrl;

    /**
     * Copies only the id and the name, so the brief's new-post count starts at 0; a null boardInfo
     * throws NullPointerException.
     */
    public static BoardBriefInfo toChannelBrief(BoardInfo boardInfo) {
        return new BoardBriefInfo(boardInfo.getId(), boardInfo.getName());
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPermission() {
        return permission;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    /**
     * Changes this object in place, so every holder of the same instance sees the new follow
     * state.
     */
    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public String getIntro() {
        return intro;
    }

    public String getModAvatar() {
        return modAvatar;
    }

    public String getModNickname() {
        return modNickname;
    }

    public boolean getIsEventBoard() {
        return isEventBoard;
    }

    public String getEventTopic() {
        return eventTopic;
    }

    public String getEventIntro() {
        return eventIntro;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public long getEventEndTime() {
        return eventEndTime;
    }

    public PictureSetInfo getEventImageUrl() {
        return eventImageUrl;
    }
}
