/*
 * Draws a wheel-picker decoration by painting the given rectangle with the given paint. The picker
 * argument is checked for null but not otherwise used.
 */
package com.ixriza.sdk.user.base.widget.datepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixriza.sdk.user.base.StringFog;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class DefaultDecoration implements IDecoration {
    @Override
    public void drawDecoration(@NotNull RecyclerWheelPicker picker, @NotNull Canvas canvas, @NotNull Rect rect, @NotNull Paint paint) {
        // Each argument goes through Kotlin's null check first, which throws before anything is
        // drawn, so a null canvas or paint never reaches drawRect.
        Intrinsics.checkNotNullParameter(picker, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(canvas, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(rect, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(paint, StringFog.decrypt(""));
        // Whether the rectangle is filled or outlined depends only on the style the caller set on
        // the paint.
        canvas.drawRect(rect, paint);
    }
}
