/*
 * A circle with a text label over it, built by inflating ixriza_common_avatar_view and adding it
 * as the only child. Color changes go to the inner CircleView and text changes go to the inner
 * TextView. In edit mode nothing is inflated, so the child fields stay null and the setters must
 * not be called there.
 */
package com.ixriza.sdk.gamco.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.gamco.common.util.StringUtil;

/**
 * Circle with a text label laid over it, inflated from ixriza_common_avatar_view; the color setters
 * change only the circle.
 */
public class AvatarView extends RelativeLayout {

    /**
     * Code-only constructor, so there are no XML attributes and the avatarDrawable lookup is
     * skipped.
     */
    public AvatarView(Context context) {
        super(context);
        this.context = context;
        if (!isInEditMode()) {
            init();
        }
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) {
            init();
            // Must run after init(), because it writes into the circleView that init() looked up.
            initArri(attrs);
        }
    }

    private void init() {
        // Inflated without a parent, so the root's layout_ attributes are ignored and addView
        // below attaches it with default layout params.
        view = View.inflate(context, R.layout.ixriza_common_avatar_view, null);
        circleView = (CircleView) view.findViewById(R.id.circle);
        circleNameTv = (TextView) view.findViewById(R.id.circletext);

        addView(view);
    }

    private void initArri(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarView);
        Drawable drawable = typedArray.getDrawable(R.styleable.AvatarView_avatarDrawable);
        if (drawable != null) {
            circleView.setImageDrawable(drawable);
        }
        // Hands the TypedArray back to the framework, so it cannot be read after this line.
        typedArray.recycle();


    }

    /**
     * Only a string that StringUtil.isPureColorImage accepts changes anything: it goes through
     * Color.parseColor and the result becomes the circle color. Null or any other string leaves
     * the avatar unchanged.
     */
    public void setImageUrl(String url) {

        if (url != null) {
            if (StringUtil.isPureColorImage(url)) {
                int color = Color.parseColor(url);
                setCircleColor(color);
            }
        }

    }

    public void setText(CharSequence value) {
        circleNameTv.setText(value);
        // Redraws this container after the label changes.
        invalidate();
    }

    public void setCircleColor(int color) {
        circleView.setCircleColor(color);
    }

    //设置默认色
    public void setDefaultColor() {
        // Reads the color through the application context from Global, not this view's own
        // context.
        int color = Global.getAppContext().getResources().getColor(R.color.ixriza_avatar_default);
        circleView.setCircleColor(color);
    }

    public void setTransparent() {
        int color = Global.getAppContext().getResources().getColor(R.color.ixriza_transparent);
        circleView.setCircleColor(color);
    }

    private CircleView circleView;
    private TextView circleNameTv;
    private View view;
    private Context context;

    public CircleView getCircleView() {
        return circleView;
    }

    public void hideCircleText() {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        circleNameTv.setVisibility(GONE);
    }

    public void showCircleText() {
        circleNameTv.setVisibility(VISIBLE);
    }
}
