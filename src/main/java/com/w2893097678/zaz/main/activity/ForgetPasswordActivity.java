/*
 * Resets an account password in two steps: request a verification code for an 11-character phone
 * number, then submit the code with a new password. A Handler drives the 60-second code button
 * countdown and the delayed close of the screen, and time is the shared counter it decrements and
 * resets. A failed code request stops the countdown at once, and a successful reset shows an image
 * dialog for 2 seconds before the screen finishes.
 */
package com.w2893097678.zaz.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.utils.NavigationSetUtil;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private TextView tvTitle;
    private TextView tvGetCode;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etSurePassword;
    private ImageView ivBack;
    // 完成
    private TextView tvFinish;


    /**
     * Seconds left on the code button; reset to 60 only by message 1002.
     */
    private int time = 60;

    // 1001: 倒计时, 1002: 重置获取验证码按钮, 1003: 关闭页面
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: starting at 60, each 1001 one second apart shows 59, 58 and so on; the 1001
            // that shows 0 schedules 1002 a second later instead of another tick, so the button
            // reads "( 0s )" for a second before resetting.
            if (msg.what == 1001) {
                time--;
                tvGetCode.setText("( " + time + "s )");

                if (time > 0) {
                    handler.sendEmptyMessageDelayed(1001, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                }
            } else if (msg.what == 1002) {
                time = 60;
                tvGetCode.setText("获取验证");
                // Re-enabling clicks is what lets the user request another code; setCodeButton
                // disables it for the countdown.
                tvGetCode.setClickable(true);
            } else if (msg.what == 1003) {
                finish();
            }

        }

    };

    private final String CODE_URL = "https://api.example/public/index.php/uapi/v4/getcode";
    private final String FORGET_URL = "https://api.example/public/index.php/uapi/v4/member/forget";


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_forgret_password);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        initView();
        initClick();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etSurePassword = (EditText) findViewById(R.id.et_sure_password);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvTitle.setText("忘记密码");

    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvFinish.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                onClickGetCode();
                break;
            case R.id.tv_finish:
                onClickFinish();
                break;

        }
    }


    private void onClickGetCode() {
        if (isCanGetCode()) {
            setCodeButton();
        }
    }

    private void onClickFinish() {
        if (isFinish()) {
            finishHttp();
        }
    }

    private boolean isCanGetCode() {
        boolean valid = false;
        // Only the length is checked, so any 11 characters pass; a wrong length gets a toast and
        // no request.
        if (etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;

    }

    private void setCodeButton() {
        // Disabling the button first keeps repeated taps from sending more code requests or
        // starting extra countdown chains.
        tvGetCode.setClickable(false);
        tvGetCode.setText("( " + time + "s )");
        getCodeHttp();
        // The first tick is delayed one second so the label set above, "( 60s )", stays up for a
        // full second.
        handler.sendEmptyMessageDelayed(1001, 1000);
    }

    private void closeHandler() {
        // Clears every pending message and callback, including queued countdown ticks, then posts
        // 1002 at once so the button returns to its idle label and becomes clickable.
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1002);
    }

    private RequestParameters codeUploadData() {
        RequestParameters rps = new RequestParameters();
        rps.put("username", etPhone.getText().toString());
        rps.put("do", "reset");
        return rps;

    }

    private void getCodeHttp() {
        HttpData hd = new HttpData(this);
        hd.httpData("修改密码获取验证码", CODE_URL, codeUploadData(), false);
        hd.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void httpNo(String result) {
                // A failed code request ends the countdown early so the user can try again right
                // away.
                closeHandler();
            }
        });

    }

    private boolean isFinish() {
        boolean valid = false;
        // Checks run in order and stop at the first failure, showing one toast: phone length 11, a
        // non-empty code, a password of at least 6 characters, a non-empty confirmation, then
        // equality. For example "abc123" and "abc124" pass every length check but fail equality,
        // which also clears both password fields.
        if (etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, R.string.phone_no_is_11, Toast.LENGTH_SHORT).show();
        } else if (etCode.getText().toString().length() == 0) {
            Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
        } else if (etPassword.getText().toString().length() < 6) {
            Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
        } else if (etSurePassword.getText().toString().length() == 0) {
            Toast.makeText(this, R.string.please_sure_login_password, Toast.LENGTH_SHORT).show();
        } else if (!etPassword.getText().toString().equals(etSurePassword.getText().toString())) {
            etPassword.setText("");
            etSurePassword.setText("");
            Toast.makeText(this, R.string.password_difference, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private RequestParameters forgetUploadData() {
        RequestParameters rps = new RequestParameters();
        rps.put("username", etPhone.getText().toString());
        rps.put("password", etPassword.getText().toString());
        rps.put("checkcode", etCode.getText().toString());
        rps.put("is_login", "0");
        return rps;

    }

    private void finishHttp() {
        HttpData hd = new HttpData(this);
        hd.httpData("忘记密码", FORGET_URL, forgetUploadData());
        hd.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                setOkDialog();
            }

            @Override
            public void httpNo(String result) {

            }
        });

    }

    private void setOkDialog() {

        Dialog dialog = new Dialog(ForgetPasswordActivity.this, R.style.testDialog);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.mipmap.set_new_password_ok);
        dialog.setContentView(iv);
        // Not cancelable, so the user cannot dismiss it before the timed close.
        dialog.setCancelable(false);
        dialog.show();
        // Both go to the same Handler with the same 2000 ms delay and in this order, so the dialog
        // is dismissed and then message 1003 finishes the activity.
        handler.postDelayed(dialog::dismiss, 2000);
        handler.sendEmptyMessageDelayed(1003, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks, the dismiss callback and the close message so none run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
