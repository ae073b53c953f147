/*
 * Wraps LinearLayoutManager's default vertical layout with a switch that can veto vertical
 * scrolling.
 */
package com.ixriza.sdk.gamco.social.index;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list whose scrolling can be switched off.
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Turning scrolling back on restores the parent's own answer; horizontal scrolling is
        // never affected.
        return isScrollEnabled && super.canScrollVertically();
    }
}
