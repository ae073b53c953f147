package com.ixriza.sdk.gamco.social.post.model;

import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;

import java.util.List;

/**
 * One page of a board's posts: the popular ones (first page only) and the latest ones. The list
 * that the loader shows is put together by BoardPostHelper through setList.
 */
public class PostListWrapper extends PageDataWrapper<Object> {

    private int isEnd;
    private List<PostInfo> popularPostList;
    private List<PostInfo> latestPostList;
    private List<Object> list;

    public List<PostInfo> getPopularPostList() {
        return popularPostList;
    }

    public List<PostInfo> getLatestPostList() {
        return latestPostList;
    }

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
