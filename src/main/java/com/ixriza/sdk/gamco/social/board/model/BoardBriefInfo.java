/*
 * The id and name are fixed at construction. Only the new-post count changes; it is 0 until
 * setNewPostCount runs. BoardInfo.toChannelBrief makes these from full boards.
 */
package com.ixriza.sdk.gamco.social.board.model;

/**
 * A followed board as the main list shows it: its name and the number of posts new to the user.
 */
public class BoardBriefInfo {

    private long id;
    private String name;
    private int newPostCount;

    public BoardBriefInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNewPostCount() {
        return newPostCount;
    }

    public void setNewPostCount(int newPostCount) {
        this.newPostCount = newPostCount;
    }
}
