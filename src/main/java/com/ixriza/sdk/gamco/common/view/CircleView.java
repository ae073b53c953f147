/*
 * An ImageView that first paints a filled circle in mColor, centred and sized to the smaller
 * half-dimension, and then draws its normal image on top. setCircleColor stores a new color and
 * triggers a redraw. onDraw reuses one Paint for the circle and for an optional white bold label.
 */
package com.ixriza.sdk.gamco.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;

/**
 * @Description: (自定义圆形view)
 */

public class CircleView extends ImageView {

    /**
     * The default gray is read at construction through Global's application context, so Global
     * must be set up before any CircleView is created.
     */
    private int mColor = Global.getAppContext().getResources().getColor(R.color.ixriza_gray);
    Paint paint;
    public PaintFlagsDrawFilter mPaintFlagsDrawFilter;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        // Clears no paint flags and adds anti-aliasing; it applies only to the image drawn by
        // super.onDraw.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }


    //设置圆形颜色
    public void setCircleColor(int color) {
        mColor = color;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas cns) {

        paint.setColor(mColor);
        float h = this.getMeasuredHeight();
        float w = this.getMeasuredWidth();
        // For a 100x60 view the centre is (50, 30) and the radius is min(50, 30) = 30, so the
        // circle touches the top and bottom edges.
        cns.drawCircle(w / 2, h / 2,
                (Math.min(w / 2, h / 2)), paint);
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(100);
            paint.setStrokeWidth(3);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float fontHeight = fm.bottom - fm.top;
            // 计算文字baseline
            float baseline = h - (h - fontHeight) / 2 - fm.bottom;

            cns.drawText(text.toString(), w / 2, baseline, paint);
        }
        // The save and restore limit the draw filter to the superclass image, which lands above
        // the circle and label.
        int saveCount = cns.getSaveCount();
        cns.save();
        cns.setDrawFilter(mPaintFlagsDrawFilter);
        super.onDraw(cns);
        cns.restoreToCount(saveCount);
    }

    private CharSequence text;
}
