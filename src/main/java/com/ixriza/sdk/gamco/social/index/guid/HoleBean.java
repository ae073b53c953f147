/*
 * Pairs a target view with its cut-out shape; GuideView reads both on every draw, so the view's
 * current position decides where the hole goes.
 */
package com.ixriza.sdk.gamco.social.index.guid;

import android.view.View;

/**
 * A view that the guide leaves uncovered, cut out as a rectangle (type 1) or as a circle (any
 * other type).
 */
public class HoleBean {

    private View view;
    private int type;

    public HoleBean(View view, int type) {
        this.view = view;
        this.type = type;
    }

    public View getView() {
        return view;
    }

    public int getType() {
        return type;
    }
}
