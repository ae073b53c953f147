/*
 * Pairs a category code with a string resource id. The code is the value a post carries as its
 * category, and resId is used only for the label shown.
 */
package com.ixriza.sdk.gamco.support.cspost;

/**
 * A category of customer-service post: the code sent with the post and the string shown for it.
 */
public class CsCategoryInfo {

    private String category;
    private int resId;

    public CsCategoryInfo(String category, int resId) {
        this.category = category;
        this.resId = resId;
    }

    public String getCategory() {
        return category;
    }

    public int getResId() {
        return resId;
    }
}
