package com.ixriza.sdk.gamco.social.post.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A post as the server sends it. Times are seconds since the epoch. actionTypes lists what the
 * current user may do with the post (delete, edit, report).
 */
public class PostInfo implements Serializable {

    public static final String ACTION_TYPE_DELETE = "delete";
    public static final String ACTION_TYPE_EDIT = "edit";
    public static final String ACTION_TYPE_REPORT = "report";

    private long id;
    private long boardId;
    private String nickname;
    private String avatar;
    private String identity;
    private boolean isSticky;
    private String content;
    private String video;
    private List<PictureSetInfo> pictures;
    private int likeCount;
    private int commentCount;
    private boolean isLike;
    private long createTime;
    private String shareUrl;
    private List<String> actionTypes;
    /**
     * The text as shown, kept for copying; not sent by the server.
     */
    private String pasteContent;

    public long getId() {
        return id;
    }

    public long getBoardId() {
        return boardId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean getIsSticky() {
        return isSticky;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo() {
        return video;
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(video);
    }

    public List<PictureSetInfo> getPictures() {
        return pictures;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<String> getActionTypes() {
        return actionTypes;
    }

    public String getPasteContent() {
        return pasteContent;
    }

    public void setPasteContent(String pasteContent) {
        this.pasteContent = pasteContent;
    }
}
