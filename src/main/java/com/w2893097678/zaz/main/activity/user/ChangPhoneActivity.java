/*
 * First step of changing the bound phone number. It shows the current number from the "username"
 * preference, requests an SMS code for it, and checks the entered code with the server.
 * onClickCode and the Handler share the time field to run a countdown that keeps the code button
 * disabled. On Code.CODE_OK, changePhoneHttp opens ChangPhoneFinishActivity for request 2000. When
 * that screen returns result 1001, this activity passes 1001 to its own caller and finishes, so
 * both screens close together.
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
 * 更换手机
 */
public class ChangPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvPhone, tvGetCode, tvNext;
    private EditText etCode;
    /**
     * Set to this in initView; the callbacks use it for toasts and the loading dialog.
     */
    private Context context;
    private final String CODE_URL = "https://api.service.example/public/index.php/uapi/v4/getcode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_change_phone);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        NavigationSetUtil.setStatusBarMode(this, true);

        initView();
        initClick();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvPhone = findViewById(R.id.tv_phone);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvNext = findViewById(R.id.tv_next);
        etCode = findViewById(R.id.et_code);
        context = this;
        tvTitle.setText("更换手机号");

        String phone = SharedUtils.getStringPrefs(context, "username", "");
        tvPhone.setText(phone);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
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

    /**
     * 构造获取验证码的参数
     *
     * @return
     */
    private RequestParameters uploadCode() {
        RequestParameters parameters = new RequestParameters();
        // The number is read from the displayed text, which initView filled from the "username"
        // preference.
        parameters.put("username", tvPhone.getText().toString());
        parameters.put("do", "untying");
        return parameters;
    }

    /**
     * 获取验证码
     */
    private void getCodeHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取验证码", CODE_URL, uploadCode(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {

                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success for the code request is the literal 11000, not Code.CODE_OK as
                        // in the change request. optInt gives 0 when "code" is missing, which
                        // falls into the message branch. If "message" is also absent, getString
                        // throws, and the exception is only logged.
                        if (jsonObject.optInt("code") == 11000) {
                            Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Seconds left in the countdown; reset to 60 when it ends so the next click starts fresh.
     */
    private int time = 60;

    /**
     * 点击获取验证码事件
     */
    private void onClickCode() {

        // The button is greyed and disabled before the request, so repeated taps send nothing more
        // while the countdown runs, whatever the request's outcome.
        tvGetCode.setText("重新获取（" + time + "）");
        tvGetCode.setTextColor(Color.parseColor("#999999"));
        tvGetCode.setClickable(false);
        getCodeHttp();

        // The first tick comes after 1001 ms; each tick reposts itself with the same delay.
        handler.sendEmptyMessageDelayed(1001, 1001);
    }

    private void onClickNext() {

        boolean isNext = isNext();
        if (isNext) {
            changePhoneHttp();
        }
    }

    private boolean isNext() {

        // Only emptiness is checked; whether the code is right is left to the server.
        if (etCode.getText().toString().length() == 0) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 构造更换手机号的参数
     */
    private RequestParameters uploadChangePhone() {

        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        // The number is read from preferences again, the same value tvPhone shows.
        String mobile = SharedUtils.getStringPrefs(context, "username", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("username", mobile);
        parameters.put("checkcode", etCode.getText().toString());

        return parameters;
    }

    private final String CHANGE_URL = "https://api.service.example/public/index.php/uapi/v4/member/checkphone";

    /**
     * 更换手机号
     */
    private void changePhoneHttp() {
        final HttpLoading loading = new HttpLoading(context);
        HttpClient httpClient = new HttpClient();
        httpClient.post("更换手机号", CHANGE_URL, uploadChangePhone(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {

                loading.closeDialog();
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optInt("code") == Code.CODE_OK) {

                            Intent intent = new Intent(getContext(), ChangPhoneFinishActivity.class);
                            // Request code 2000 is matched in onActivityResult.
                            startActivityForResult(intent, 2000);
                            // Cleared so the field is empty if the user comes back to this screen.
                            etCode.setText("");
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {

                // Trace: the click shows 60, and ticks show 59 down to 0. The tick after 0
                // restores the button, so 61 ticks of about 1001 ms pass before it is clickable
                // again.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1001 for request 2000 closes this screen. Any other result, such as
        // RESULT_CANCELED after pressing back on the finish screen, leaves it open for another
        // try.
        if (requestCode == 2000 && resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }
}
