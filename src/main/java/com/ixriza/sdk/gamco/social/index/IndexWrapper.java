/*
 * Carries the fields the server returns for one main-list page, together with the list built from
 * them; getList returns null until setList is called.
 */
package com.ixriza.sdk.gamco.social.index;

import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.social.board.model.BoardBriefInfo;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import java.util.List;

/**
 * One page of the main list: the followed boards and the unread counts (first page), and the
 * featured posts. The list that the loader shows is put together by IndexHelper through setList.
 */
public class IndexWrapper extends PageDataWrapper<Object> {

    /**
     * Kept as the server's int flag; isEnd() turns it into a boolean.
     */
    private int isEnd;
    private int communityMsgCount;
    private int supportMsgCount;
    private List<BoardBriefInfo> boardList;
    private List<PostInfo> postList;
    private List<Object> list;

    public int getCommunityMsgCount() {
        return communityMsgCount;
    }

    public int getSupportMsgCount() {
        return supportMsgCount;
    }

    public List<BoardBriefInfo> getBoardList() {
        return boardList;
    }

    public List<PostInfo> getPostList() {
        return postList;
    }

    /**
     * Stores the reference without copying, so later changes to the passed list show through
     * getList.
     */
    public void setList(List<Object> list) {
        this.list = list;
    }

    @Override
    public List<Object> getList() {
        return list;
    }

    /**
     * Only 1 marks the last page.
     */
    @Override
    public boolean isEnd() {
        return isEnd == 1;
    }
}
