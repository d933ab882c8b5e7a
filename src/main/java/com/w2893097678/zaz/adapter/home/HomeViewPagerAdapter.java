/*
 * Keeps the base wildcard list parameter, so a list of any View subtype can be passed directly.
 */
package com.w2893097678.zaz.adapter.home;

import android.view.View;

import com.w2893097678.zaz.adapter.HomePhotosAdapter;

import java.util.List;

/**
 * 首页轮播的 View 适配器。HomeActivity2 只声明了这个类型的字段，实际用的是 HomeViewPagerAdapter2。
 */
public class HomeViewPagerAdapter extends HomePhotosAdapter {

    public HomeViewPagerAdapter(List<? extends View> views) {
        super(views);
    }
}
