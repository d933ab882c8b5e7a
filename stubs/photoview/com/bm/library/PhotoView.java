// Stand-in for bm-x PhotoView: an ImageView that, once enable() is called, zooms by pinch (up to setMaxScale) and pans
// when zoomed; a single tap is a click.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;
    private boolean enabled;
    private float maxScale = 2.5f, scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(maxScale, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                if (scale == 1f) zoom.reset();
                apply();
                return true;
            }
        });
        // This stub handles only single taps and drags, so a double tap does nothing, unlike bm
        // PhotoView, which zooms in or back out on a double tap.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return super.onTouchEvent(event);
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    /** Fits the picture in the view (centred), then applies the user's zoom and pan. */
    private void apply() {
        Drawable d = getDrawable();
        if (zoom == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        setImageMatrix(m);
    }
}
