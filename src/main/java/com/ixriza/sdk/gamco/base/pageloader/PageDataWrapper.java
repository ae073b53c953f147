/*
 * Base for a parsed page; PageDataLoader fills pageIndex after parsing and stops asking for pages
 * once isEnd returns true.
 */
package com.ixriza.sdk.gamco.base.pageloader;

import java.util.List;

/**
 * One page of a list as the server answers it: its items, whether it is the last page, and its
 * index (0 is the first page).
 */
public abstract class PageDataWrapper<T> {

    protected int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public abstract List<T> getList();

    public abstract boolean isEnd();
}
