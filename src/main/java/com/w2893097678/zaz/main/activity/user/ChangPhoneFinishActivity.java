/*
 * Collects a new 11-character phone number and an SMS code, then rebinds the account to that
 * number. The get-code button checks the length, posts the number to the code endpoint and starts
 * a Handler countdown that keeps the button disabled. The finish button checks both fields and
 * posts uid, token, number and code to the binding endpoint. The countdown state lives in the time
 * field, which the click handler and the Handler share. On a success code the new number is
 * written to the "username" preference and the activity finishes with result 1001.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 更换手机完成页面
 */
public class ChangPhoneFinishActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both endpoints take form parameters built with RequestParameters, and their replies are
     * parsed as JSON with an integer "code" and, on failure, a "message".
     */
    private final String CODE_URL="https://service.example/public/index.php/uapi/v4/getcode";
    private final String CHANGE_URL="https://service.example/public/index.php/uapi/v4/member/binding";
    //计数
    private int time = 60;
    private TextView tvTitle;
    private TextView tvGetCode;
    private TextView tvFinish;
    private ImageView ivBack;
    private Context context;
    private String mobile;
    private EditText etPhone;
    private EditText etCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_change_phone_finish);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this,true);
        // initView must run before initClick, because initClick attaches listeners to the views
        // that initView looks up; in the other order the listeners would be set on null fields.
        initView();
        initClick();
    }

    /**
     *初始化控件
     */
    private void initView() {
        ivBack=findViewById(R.id.iv_titlebar_back);
        tvTitle=findViewById(R.id.tv_title);

        etPhone=findViewById(R.id.et_phone);
        tvGetCode=findViewById(R.id.tv_get_code);
        tvFinish=findViewById(R.id.tv_finish);
        etCode=findViewById(R.id.et_code);

        // The toasts in the validators use context, so they depend on initView having run first.
        context=this;
        tvTitle.setText("更换手机号");
        mobile=SharedUtils.getStringPrefs(context,"username","");//原手机号
    }

    /**
     * 初始化点击
     */
    private void initClick() {
        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in initClick route here; any other id falls through with
        // no action.
        switch (view.getId()){
            case R.id.tv_finish:
                onClickFinish();
                break;

            case R.id.tv_get_code:
                onClickCode();
                break;

            case R.id.iv_titlebar_back:
                finish();
                break;
        }
    }

    //获取验证码http传参
    private RequestParameters uploadCode() {
        RequestParameters params = new RequestParameters();
        // The text is sent as typed, after isGetCode has checked that it is exactly 11 characters
        // long.
        params.put("username",etPhone.getText().toString());
        // This screen sends "replace" as the "do" value, while the password flow sends "edit" to
        // the same URL.
        params.put("do","replace");
        return params;
    }
    //获取验证码
    private void getCodeHttp() {
        HttpClient httpClient=new HttpClient();
        httpClient.post("获取验证码", CODE_URL, uploadCode(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // An "Error" result shows nothing and leaves the countdown running; any other text
                // is parsed as JSON.
                if (result.equals("Error")){

                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // optInt yields 0 when "code" is absent, which leads to the message
                        // branch; getString then throws JSONException if "message" is also
                        // missing, and that exception is only printed.
                        int code=jsonObject.optInt("code");
                        if (code==11000){
                            Toast.makeText(context,"验证码已发送",Toast.LENGTH_SHORT).show();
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

    //获取验证码
    private void onClickCode() {
        // When the check fails, a toast is shown and the button keeps its normal state.
        if (isGetCode()){
            tvGetCode.setText("重新获取（" + time + "）");
            tvGetCode.setTextColor(Color.parseColor("#999999"));
            // Disabling the button stops a second click from starting a second request and a
            // second chain of countdown messages, which would take time down twice per second.
            tvGetCode.setClickable(false);//设置不可点击
            //请求
            getCodeHttp();//获取验证码
            // The first tick comes 1001 ms later; the label already shows the starting value of
            // 60, set above.
            handler.sendEmptyMessageDelayed(1001, 1001);//每隔一秒改变按钮上文字
        }
    }
    //计算倒计时
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // Each tick takes one off time and reposts itself. Starting from 60, the label
                // counts down to 0, and the tick after that, about 61 seconds in, restores the
                // colour, label and clickability and sets time back to 60 for the next request.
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
    //是否可以获取验证码
    private boolean isGetCode() {
        boolean b=false;
        // Only the length is checked, so "1380013800" (10 characters) is refused, while any 11
        // characters, digits or not, pass.
        if (etPhone.getText().toString().length()!=11){
            Toast.makeText(context,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
        } else {
            b=true;
        }
        return b;
    }
    //点击完成
    private void onClickFinish() {
        if (isNext()){
            changePhoneHttp();//更改绑定手机
        }
    }
    //更改完成http传参
    private RequestParameters uploadChangePhone() {
        // uid and token come from preferences, and an empty string is sent for either one that is
        // not stored.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        SharedUtils.getStringPrefs(context, "mobile", "");

        RequestParameters params = new RequestParameters();
        params.put("uid",uid);
        params.put("token",token);
        // The number is read from the field again at request time, so any edit made after the code
        // was sent is what gets submitted.
        params.put("username",etPhone.getText().toString());
        params.put("checkcode",etCode.getText().toString());
        return params;
    }
    //更改完成
    private void changePhoneHttp() {
        HttpLoading loading=new HttpLoading(context);
        HttpClient httpClient=new HttpClient();
        httpClient.post("更换新手机号", CHANGE_URL, uploadChangePhone(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is closed before the result is examined, so it also closes on
                // the "Error" path and when JSON parsing fails.
                loading.closeDialog();
                if (result.equals("Error")){

                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.optInt("code");
                        if (code==Code.CODE_OK){
                            //更换成功
                            SharedUtils.setStringPrefs(getContext(), "username",etPhone.getText().toString());
                            Toast.makeText(getContext(),"修改成功",Toast.LENGTH_SHORT).show();
                            // A caller that started this screen for a result gets result code 1001
                            // on success; leaving through the title-bar back button sets no
                            // result.
                            setResult(1001);
                            finish();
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
    //是否更改
    private boolean isNext() {
        boolean b=false;
        // The checks run in order and stop at the first failure, so a bad number is reported
        // before an empty code; the content and length of the code are left to the server.
        if (etPhone.getText().toString().length()!=11){
            Toast.makeText(context,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
        }else if(etCode.getText().toString().length()==0){
            Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else {
            b=true;
        }
        return b;
    }
}
