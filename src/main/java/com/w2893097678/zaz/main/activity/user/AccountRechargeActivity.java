/*
 * Shows a recharge menu with two choices: tv_card opens ActivateActivity and tv_wallet opens
 * MyYueActivity. The back icon closes the screen. Views are looked up and wired in
 * setMyContentView right after the layout is set, rather than in init.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.utils.NavigationSetUtil;

public class AccountRechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle,tvCard,tvWallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar mode is applied after super.onCreate has returned.
        NavigationSetUtil.setStatusBarMode(this, true);
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_account_recharge);
        // findViewById only finds views after setContentView, so initView and initClick must come
        // after it.
        initView();
        initClick();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvCard = findViewById(R.id.tv_card);
        tvWallet = findViewById(R.id.tv_wallet);
        tvTitle.setText("账户充值");
    }

    private void initClick(){
        ivBack.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvWallet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Declared once and assigned per case; only the two navigation branches build an Intent.
        Intent intent;
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_card:
                intent = new Intent(getContext(),ActivateActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wallet:
                intent = new Intent(getContext(),MyYueActivity.class);
                startActivity(intent);
                break;
        }
    }
}
