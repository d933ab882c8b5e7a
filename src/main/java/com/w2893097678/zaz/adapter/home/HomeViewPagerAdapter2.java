/*
 * Subclass fixed to ImageView pages. It adds no behaviour, so the copying and removal of stale
 * pages come from the base class.
 */
package com.w2893097678.zaz.adapter.home;

import android.widget.ImageView;

import com.w2893097678.zaz.adapter.HomePhotosAdapter;

import java.util.List;

/**
 * 首页轮播图（首尾各多一页用于循环）。HomeActivity2 每次刷新先清空并重填自己的列表，再新建本适配器；
 * 旧适配器的页数不变，因为 HomePhotosAdapter 只在 notifyDataSetChanged 时读入列表。
 */
public class HomeViewPagerAdapter2 extends HomePhotosAdapter {

    public HomeViewPagerAdapter2(List<ImageView> views) {
        super(views);
    }
}
