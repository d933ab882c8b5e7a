/*
 * Draws one filled circle, centred in the view, in the colour given to setColor.
 */
package com.w2893097678.zaz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在线状态圆点，颜色由 setColor 设定（在线 #53D5A1，离线 #9F9F9F）。
 */
public class MyOnlineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so the dot fits a non-square view: 12x8 px gives
        // radius 4.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
