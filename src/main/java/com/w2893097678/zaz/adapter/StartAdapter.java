/*
 * Only narrows HomePhotosAdapter's list to ImageView; all paging behaviour is inherited unchanged.
 */
package com.w2893097678.zaz.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 启动页的引导图，每页一张 ImageView。StartActivity 先给空列表，图片都加入后再 notifyDataSetChanged。
 */
public class StartAdapter extends HomePhotosAdapter {

    public StartAdapter(List<ImageView> views) {
        super(views);
    }
}
