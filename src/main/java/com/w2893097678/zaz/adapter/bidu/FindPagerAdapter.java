/*
 * Thin subclass of HomePhotosAdapter taking a List of View; every paging rule is inherited.
 */
package com.w2893097678.zaz.adapter.bidu;

import android.view.View;

import com.w2893097678.zaz.adapter.HomePhotosAdapter;

import java.util.List;

/**
 * 发现页（以及订单页、看大图页）按分类翻页，每页是调用方做好的 View，列表之后增加的页 notify 后显示。
 */
public class FindPagerAdapter extends HomePhotosAdapter {

    public FindPagerAdapter(List<View> views) {
        super(views);
    }
}
