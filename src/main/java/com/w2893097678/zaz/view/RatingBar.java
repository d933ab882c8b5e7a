/*
 * Draws five stars, each first in grey and then in gold clipped to its filled share. onMeasure
 * asks for six 14dp cells of width and one of height, and onDraw splits the width into five cells,
 * one star per cell.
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
 * 星级：五颗星，按 setStar 的值填色，最后一颗可填一部分（3.5 填三颗半）。只显示，不可点选。
 */
public class RatingBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float star;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        this.star = star;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        // At density 2, size is 28 px and the request is 168x28 px before the parent's spec limits
        // it.
        setMeasuredDimension(resolveSize(size * 6, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f;
        float r = Math.min(cell, getHeight()) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 5; i++) {
            float cx = cell * i + cell / 2;
            path.reset();
            for (int k = 0; k < 10; k++) {
                // Ten points 36° apart, starting at the top and alternating between outer radius r
                // and inner radius 0.4r, trace a five-pointed star.
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (rr * Math.cos(a));
                float y = cy + (float) (rr * Math.sin(a));
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(path, paint);
            // For star 3.5, stars 0 to 2 get fill 1, star 3 gets 0.5 and star 4 gets -0.5, so it
            // stays grey. Values above 5 cap at full, and the clip fills each star from its left
            // edge.
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - r, 0, cx - r + 2 * r * fill, getHeight());
                paint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
