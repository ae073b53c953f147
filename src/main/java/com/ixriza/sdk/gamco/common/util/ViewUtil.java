/*
 * Helps place and measure views. One helper adds a child that fills and centers in a
 * RelativeLayout or LinearLayout parent. Another sums offsets up the parent chain to get a view's
 * position inside an ancestor. A third sets a width on a view's existing layout params. The last
 * two catch their own exceptions and report the outcome only through their return values.
 */
package com.ixriza.sdk.gamco.common.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 *
 * 操作View工具类
 */
public class ViewUtil {
    /**
     * 添加子view
     *
     * @param contentView 一般是RelativeLayout或LinearLayout类型
     * @param view        任意View
     */
    public static void addViewInParentView(View contentView, View view) {
        // A null parent does nothing. Any parent other than the two layout types throws
        // IllegalArgumentException.
        if (contentView != null) {
            if (contentView instanceof RelativeLayout) {
                RelativeLayout parent = ((RelativeLayout) contentView);
                // addView comes first because ViewGroup.addView gives the view default layout
                // params when it has none, so the copy below never starts from null.
                parent.addView(view);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
            } else if (contentView instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) contentView;
                parent.addView(view);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getLayoutParams());
                // MATCH_PARENT has the same value in every LayoutParams class, so the
                // RelativeLayout constant works here too.
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                view.setLayoutParams(layoutParams);
            } else {
                throw new IllegalArgumentException("contentView must be a RelativeLayout or LinearLayout!!!");
            }
        }
    }

    public static float[] getRelativeXY(View subView, View relativeView) {

        float relativeX = 0;
        float relativeY = 0;
        if (subView != null && relativeView != null) {
            try {
                // Each level adds its own getX and getY, which include translation, minus its own
                // scroll.
                relativeX = subView.getX() - subView.getScrollX();
                relativeY = subView.getY() - subView.getScrollY();
                ViewGroup parentView = (ViewGroup) subView.getParent();
                // The walk stops at relativeView. For example, a view at x=10 inside a parent at
                // x=30 directly under relativeView gives 40. If relativeView is not an ancestor,
                // the walk goes on until the parent is null or is not a ViewGroup. A failed cast
                // is caught, and the sums so far are returned.
                while (parentView != null && !parentView.equals(relativeView)) {
                    relativeX += parentView.getX() - parentView.getScrollX();
                    relativeY += parentView.getY() - parentView.getScrollY();
                    parentView = (ViewGroup) parentView.getParent();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // If either view is null, the result is {0, 0}.
        return new float[]{relativeX, relativeY};
    }

    public static boolean setWidth(View view, int width) {
        boolean result = false;
        if (view != null) {
            try {
                // A view with no layout params throws inside the try block. The exception is
                // printed and false is returned, just as for a null view.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
