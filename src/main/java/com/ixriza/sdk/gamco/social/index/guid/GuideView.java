/*
 * Paints the dim layer into an offscreen bitmap, cuts the holes out of it with a clearing paint,
 * then copies the bitmap onto the screen. Hole positions are read fresh from each target view on
 * every draw, so the holes follow views that move. recycler frees the bitmap, and a later draw
 * makes a new one.
 */
package com.ixriza.sdk.gamco.social.index.guid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixriza.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dim layer over the whole screen with holes over the views it points at; its children (the
 * tooltip) are drawn above the layer.
 */
public class GuideView extends RelativeLayout {

    private List<HoleBean> mHoles = new ArrayList<>();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mHolePaint;
    private int mShadowColor;

    public GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this the layer would never be drawn.
        setWillNotDraw(false);
        mShadowColor = context.getResources().getColor(R.color.ixriza_guide_shadow);
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes the pixels it covers fully transparent, which is what opens each hole in the
        // layer.
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHole(List<HoleBean> holes) {
        // Keeps the list itself and does not redraw, so new holes appear on the next draw; the
        // list must not be null.
        mHoles = holes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is zero, and createBitmap would throw.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mBitmap == null) {
            // Sized from the first drawn size and kept for later frames.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        // SRC replaces every pixel, so the holes cut in the previous frame are filled in before
        // the new ones are cut.
        mCanvas.drawColor(mShadowColor, PorterDuff.Mode.SRC);
        int[] self = new int[2];
        getLocationOnScreen(self);
        for (HoleBean hole : mHoles) {
            View view = hole.getView();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Converts screen coordinates to this view's own: a target at screen (100, 300) inside
            // a guide at (0, 80) gives a rect starting at (100, 220).
            RectF rect = new RectF(location[0] - self[0], location[1] - self[1],
                    location[0] - self[0] + view.getWidth(), location[1] - self[1] + view.getHeight());
            if (hole.getType() == 1) {
                mCanvas.drawRect(rect, mHolePaint);
            } else {
                // The radius is half the longer side, so a 40 by 60 view gets a circle of radius
                // 30 around its center.
                mCanvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, mHolePaint);
            }
        }
        // Children draw after onDraw, so the tooltip lands on top of this layer.
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * Frees the layer's bitmap once the guide is gone.
     */
    public void recycler() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
            mCanvas = null;
        }
    }
}
