package com.ixriza.sdk.gamco.social.post.comment;

import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;

import java.util.List;

/**
 * One page of a post's comments, newest first.
 */
public class CommentWrapper extends PageDataWrapper<CommentInfo> {

    private int isEnd;
    private List<CommentInfo> commentList;

    @Override
    public List<CommentInfo> getList() {
        return commentList;
    }

    /**
     * Only 1 marks the last page.
     */
    @Override
    public boolean isEnd() {
        return isEnd == 1;
    }
}
