/*
 * Settings screen with feedback, account security, about and logout entries. Logout sends the
 * server logout request, clears local login data through Login.logout without waiting for the
 * reply, and closes the screen. Account security is opened with request code 2000, and a result
 * code of 1000 from it closes this screen too.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.main.login.Login;
import com.w2893097678.zaz.utils.NavigationSetUtil;

public class UserSetActivity3 extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvOpinion;//意见反馈
    private TextView tvAnquan;//账号安全
    private TextView tvAbout;//关于我们
    private TextView tvLogout;//退出登录
    private ImageView ivBack;
    private String OUT_URL = "https://api.example/public/index.php/uapi/v4/user/logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true);
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_user_set_3);
        initView();
        initClick();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOpinion = (TextView) findViewById(R.id.tv_opinion);
        tvAnquan = (TextView) findViewById(R.id.tv_anquan);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvTitle.setText("设置");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvOpinion.setOnClickListener(this);
        tvAnquan.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_opinion://意见反馈
                Intent intent1 = new Intent(this, OpinionActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_anquan://账号安全
                Intent intent2 = new Intent(this, AnquanActivity.class);
                // Opened for a result so that onActivityResult can close this screen after an
                // account change.
                startActivityForResult(intent2, 2000);
                break;
            case R.id.tv_about://关于我们
                Intent intent3 = new Intent(this, AboutActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_logout://退出登录
                // The local data is cleared and the screen finishes right away, whatever the
                // server call later returns.
                httpLogout(this);
                Login.logout(this);//清空数据
                finish();
                break;
        }
    }

    //退出登录
    private void httpLogout(Context context) {
        // Both callbacks are empty, so the server's reply has no effect on this screen.
        HttpData httpData = new HttpData(context);
        httpData.httpData("退出登录", OUT_URL, httpData.uploadData(), false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String response) {
            }

            @Override
            public void httpNo(String response) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result from account security leaves this screen open.
        if (requestCode == 2000 && resultCode == 1000) {
            finish();
        }
    }
}
