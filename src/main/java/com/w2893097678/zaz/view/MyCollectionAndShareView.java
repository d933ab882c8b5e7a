/*
 * Draws a filled triangle in the paint colour given to setColor, rebuilding the path from the
 * view's current size on every draw.
 */
package com.w2893097678.zaz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 追问框上方的小三角（尖朝上，铺满本视图），颜色由 setColor 设定，与下方追问框的底色一致。
 */
public class MyCollectionAndShareView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MyCollectionAndShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The apex is at top centre and the base runs along the bottom edge: a 20x10 px view gives
        // the points (10,0), (20,10) and (0,10).
        path.moveTo(getWidth() / 2f, 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
