/*
 * Pairs a category name with its list of boards; both getters return the stored objects, or null
 * when absent.
 */
package com.ixriza.sdk.gamco.social.board.model;

import java.util.List;

/**
 * A group of boards under one name.
 */
public class CategoryInfo {

    private String name;
    private List<BoardInfo> boardList;

    public String getName() {
        return name;
    }

    public List<BoardInfo> getBoardList() {
        return boardList;
    }
}
