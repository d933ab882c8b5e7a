/*
 * Records where each gesture starts, then on each move compares horizontal with vertical travel
 * from that point.
 */
package com.w2893097678.zaz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖向拖动的 ScrollView：横向滑动留给里面的轮播 ViewPager 和横向列表。
 */
public class ScrollInterceptScrollView extends ScrollView {
    private float downX, downY;

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // A move of 30 px across and 10 down is mostly horizontal, so the child keeps the
            // gesture. Equal travel falls through to ScrollView's own check.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
