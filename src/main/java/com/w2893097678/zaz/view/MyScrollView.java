/*
 * A ScrollView with no behaviour of its own; it scrolls exactly like its parent class.
 */
package com.w2893097678.zaz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 工具页订单动态的滚动容器。ToolActivity2 用 getScrollY/scrollTo 逐像素滚动它，并把滚出的行移到末尾。
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
