/*
 * Starts a password change by sending an SMS code to the stored phone number and collecting that
 * code. The number comes from the "username" preference and is placed in the phone field. The
 * get-code button posts that number to the code endpoint and runs the same Handler countdown as
 * the phone-change screen. The next button passes the typed code to ChangeNewLoginPasswordActivity
 * and closes this screen. Here the code is only checked for being non-empty; it is submitted by
 * the next screen.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description    修改登录密码界面
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvText;
    private TextView tvPhone,tvGetCode,tvNext;
    /**
     * Only getText is called on this view, so the TextView type is enough for it.
     */
    private TextView etCode;
    private final String CODE_URL="https://service.example/public/index.php/uapi/v4/getcode";//获取验证码
    //计数
    private int time = 60;

    @Override
    protected void setMyContentView() {
        // Reuses the phone-change layout; initData rewrites the title and hint text to suit the
        // password flow.
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this,true);//状态栏颜色
        initView();
        initData();
        initClick();
    }
    //初始化视图
    private void initView() {
        ivBack=findViewById(R.id.iv_titlebar_back);
        tvTitle=findViewById(R.id.tv_title);
        tvText=findViewById(R.id.tv_text);

        // In this flow the et_phone view holds the stored number rather than user input.
        tvPhone=findViewById(R.id.et_phone);
        etCode=findViewById(R.id.et_code);
        tvGetCode=findViewById(R.id.tv_get_code);
        tvNext=findViewById(R.id.tv_next);

    }

    private void initData() {
        String mobile= SharedUtils.getStringPrefs(this,"username","");
        // With no stored "username" the field stays empty, and a code request then sends an empty
        // number.
        tvPhone.setText(mobile);
        tvTitle.setText("修改密码");
        tvText.setText("修改密码后，下次登录可使用新密码登录。");
    }
    //初始化点击
    private void initClick() {
        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_titlebar_back:
                finish();
                break;
            case R.id.tv_get_code:
                onClickCode();
                break;
            case R.id.tv_next:
               onClickNext();
                break;
        }
    }
    //点击获取验证码
    private void onClickCode() {
        // No number check runs before the request, because the number came from preferences rather
        // than from typing.
        tvGetCode.setText("重新获取（" + time + "）");
        tvGetCode.setTextColor(Color.parseColor("#999999"));
        tvGetCode.setClickable(false);//设置不可点击
        //请求
        getCodeHttp();
        // Same countdown as before: the first tick comes after 1001 ms, and each tick takes one
        // off time until it reaches 0; the next tick then re-enables the button and sets time back
        // to 60.
        handler.sendEmptyMessageDelayed(1001, 1001);//每隔一秒改变按钮上文字
    }
    //计算倒计时
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                if (time > 0) {
                    time--;
                    tvGetCode.setText("重新获取（" + time + "）");
                    handler.sendEmptyMessageDelayed(1001, 1001);
                } else {
                    tvGetCode.setClickable(true);
                    time = 60;
                    tvGetCode.setTextColor(Color.parseColor("#333333"));
                    tvGetCode.setText("获取验证");
                }
            }
        }
    };
    //获取验证码http上传参数
    private RequestParameters uploadCode() {
        RequestParameters params = new RequestParameters();
        params.put("username",tvPhone.getText().toString());
        // The "do" value for this flow is "edit"; the phone-change screen sends "replace" to the
        // same URL.
        params.put("do","edit");
        return params;
    }
    //获取验证码
    private void getCodeHttp() {
        HttpClient httpClient=new HttpClient();
        httpClient.post("获取验证码", CODE_URL, uploadCode(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // "Error" shows nothing. Other text is parsed, where 11000 means the code was sent
                // and any other code shows the server's "message".
                if (result.equals("Error")){

                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.optInt("code");
                        if (code==11000){
                            Toast.makeText(getContext(),"验证码已发送",Toast.LENGTH_SHORT).show();
                        }else {
                            String message=jsonObject.getString("message");//错误信息
                            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 点击下一步
     */
    private void onClickNext() {
        if (isNext()){
            Intent intent=new Intent(ChangeLoginPasswordActivity.this, ChangeNewLoginPasswordActivity.class);
            // The code travels under the "code" extra, which ChangeNewLoginPasswordActivity reads
            // in its initData.
            intent.putExtra("code",etCode.getText().toString());
            startActivity(intent);
            // Finishing removes this screen from the back stack, so backing out of the next screen
            // does not return here.
            finish();
        }
    }


    /**
     * 验证是否已输入验证码
     */
    private boolean isNext() {
        boolean b=false;
        // Only emptiness is checked, so a one-character code passes.
        if (etCode.getText().toString().length()==0){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else {
            b=true;
        }
        return b;
    }

}
