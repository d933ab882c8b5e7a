/*
 * Adds nothing to HomePhotosAdapter beyond requiring a List of View.
 */
package com.w2893097678.zaz.adapter;

import android.view.View;

import java.util.List;

/**
 * MainActivity 的五个标签页，每页是一个子 Activity 的 decorView。
 */
public class MyViewPageAdapter extends HomePhotosAdapter {

    public MyViewPageAdapter(List<View> views) {
        super(views);
    }
}
