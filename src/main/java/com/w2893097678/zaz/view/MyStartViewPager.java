/*
 * Both touch overrides read one flag, which stays true until setScrollble changes it.
 */
package com.w2893097678.zaz.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager。setScrollble(false) 后忽略滑动，只能用 setCurrentItem 翻页。
 */
public class MyStartViewPager extends ViewPager {
    private boolean scrollble = true;

    public MyStartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, super is never called, so the pager neither takes touches from its
        // pages nor tracks a drag; the children still receive them.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
