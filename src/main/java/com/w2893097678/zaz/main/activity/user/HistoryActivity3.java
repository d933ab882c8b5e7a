/*
 * Browsing-history screen that shows the activity_home_more layout under the title "浏览历史". The
 * back arrow finishes the activity.
 */
package com.w2893097678.zaz.main.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.utils.NavigationSetUtil;

/**
 * 浏览历史
 */
public class HistoryActivity3 extends BaseActivity implements View.OnClickListener  {

    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Left empty; the layout is set in onCreate instead, and init is not overridden.
     */
    @Override
    protected void setMyContentView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar mode is applied before setContentView, and then the views are looked up
        // from the layout set here.
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        setContentView(R.layout.activity_home_more);
        initView();
        initClick();
    }
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("浏览历史");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
