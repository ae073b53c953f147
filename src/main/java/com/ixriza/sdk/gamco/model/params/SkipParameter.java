/*
 * Carries the open-the-community-app request as four plain fields with getters and setters and no
 * checks. When unset, action and boardId read as 0 and the two strings as null.
 */
package com.ixriza.sdk.gamco.model.params;

/**
 * What the community app is opened with: the user, the action (2: write a post) and the board.
 */
public class SkipParameter {

    private String userId;
    private int action;
    private long boardId;
    private String boardName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }
}
