/*
 * Static screen that shows the fiat-currency rules layout under the title "法币规则". The back arrow
 * is its only click handler and it just finishes the activity.
 */
package com.w2893097678.zaz.main.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.utils.NavigationSetUtil;

/**
 * 法币规则
 */
public class FabiRuleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void setMyContentView() {
        // All of the rules content comes from this layout; no data is loaded in code.
        setContentView(R.layout.activity_fabi_rule);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("法币规则");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The back arrow is the only id handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
