/*
 * Holds the server's category list; getCategoryList returns that list itself, or null when none
 * was set.
 */
package com.ixriza.sdk.gamco.social.board.model;

import java.util.List;

/**
 * Every board, by category.
 */
public class AllBoardsWrapper {

    private List<CategoryInfo> categoryList;

    public List<CategoryInfo> getCategoryList() {
        return categoryList;
    }
}
