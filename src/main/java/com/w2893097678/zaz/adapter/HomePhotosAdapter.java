/*
 * Base PagerAdapter for every view-list pager in the app. It reads the caller's list through a
 * copy, and only notifyDataSetChanged refreshes that copy.
 */
package com.w2893097678.zaz.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器：每页就是列表里的 View 本身。调用方改动列表后 notifyDataSetChanged 时才读入新列表，
 * 不在列表里的旧页被移除，新页重新加入。其他按 View 列表翻页的适配器都继承它。
 */
public class HomePhotosAdapter extends PagerAdapter {
    /**
     * The caller's list, kept by reference and read only when notifyDataSetChanged copies it.
     */
    private final List<? extends View> source;
    /**
     * The copy behind getCount, instantiateItem and getItemPosition. ViewPager requires the count
     * to change only together with a notify call.
     */
    private List<View> views;

    public HomePhotosAdapter(List<? extends View> views) {
        this.source = views;
        this.views = new ArrayList<>(views);
    }

    @Override
    public void notifyDataSetChanged() {
        views = new ArrayList<>(source);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: the copy goes from [A, B] to [B, C]. A is not found, so POSITION_NONE makes
        // ViewPager destroy it, and B reports its new index 0.
        int position = views.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
