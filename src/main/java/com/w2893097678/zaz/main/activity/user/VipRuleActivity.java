/*
 * Shows a static usage-rules screen: once the layout is set, init applies the status-bar mode,
 * looks up the title bar, sets the title text in code and wires the back icon so that tapping it
 * closes the activity.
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
 * 使用规则界面
 */
public class VipRuleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_vip_rule);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this,true);
        initView();
        initClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("使用规则");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener, so the switch has one case, and any other
        // view id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
