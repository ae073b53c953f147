/*
 * A static call attaches a layout listener to the first child of the activity's content frame. On
 * every global layout, the child's height is set to the height of the window's visible frame, so
 * the content shrinks while the keyboard covers part of the window and grows back when it goes.
 * The instance is kept alive only by that anonymous listener, which holds a reference to it.
 */
package com.ixriza.sdk.base.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard, which adjustResize alone does
 * not do for full-screen windows: the content's height follows the visible frame.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    /**
     * This is the last height applied, 0 until the first layout. The comparison with it is what
     * ends the extra layout pass that requestLayout itself triggers.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the visible frame height: for example, top 0 and bottom 1200 while the keyboard
        // covers the rest gives 1200. A result of 0 or less is ignored.
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
