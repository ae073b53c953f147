package com.ixriza.sdk.gamco.social.post.comment;

/**
 * A comment on a post. atNickname names the commenter it answers, if any; createTime is in
 * seconds.
 */
public class CommentInfo {

    private long id;
    private String nickname;
    private String avatar;
    private String identity;
    private String content;
    private String atNickname;
    private long createTime;
    private boolean isOwnComment;

    public long getId() {
        return id;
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

    public String getContent() {
        return content;
    }

    public String getAtNickname() {
        return atNickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean getIsOwnComment() {
        return isOwnComment;
    }
}
