package com.ixriza.sdk.user.base.widget.datepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixriza.sdk.launch.base.je0;
import com.ixriza.sdk.user.base.StringFog;

import org.jetbrains.annotations.NotNull;

public final class DefaultDecoration implements IDecoration {
    @Override
    public void drawDecoration(@NotNull RecyclerWheelPicker picker, @NotNull Canvas canvas, @NotNull Rect rect, @NotNull Paint paint) {
        je0.p(picker, StringFog.decrypt(""));
        je0.p(canvas, StringFog.decrypt(""));
        je0.p(rect, StringFog.decrypt(""));
        je0.p(paint, StringFog.decrypt(""));
        canvas.drawRect(rect, paint);
    }
}
