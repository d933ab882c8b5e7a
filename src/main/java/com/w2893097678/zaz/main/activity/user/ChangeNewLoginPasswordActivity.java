/*
 * Completes a password change using the SMS code passed in the "code" extra and the phone number
 * stored under "username". The finish button runs isFinish, which checks the three password fields
 * in a fixed order. Only if every check passes does it post uid, token, phone, code, old and new
 * password to the password endpoint. A HttpLoading dialog is created for the request and closed
 * when the response arrives. On a success code the screen toasts and finishes; otherwise the
 * server's message is shown and the user can try again.
 */
package com.w2893097678.zaz.main.activity.user;

import android.os.Bundle;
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

public class ChangeNewLoginPasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle,tvFinish;
    private EditText etOldPassword,etNewPassword,etSurePassword;
    private String phone;
    private String code;
    private String PASSWORD_URL="https://service.example/public/index.php/uapi/v4/member/forget";//忘记密码
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_change_login_pasword);
    }
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initData();
        initClick();
    }

    private void initView() {
        ivBack=findViewById(R.id.iv_titlebar_back);
        tvTitle=findViewById(R.id.tv_title);
        tvFinish=findViewById(R.id.tv_finish);
        etOldPassword=findViewById(R.id.et_old_password);
        etNewPassword=findViewById(R.id.et_new_password);
        etSurePassword=findViewById(R.id.et_sure_password);
    }

    private void initData() {
        tvTitle.setText("修改密码");
        // getStringExtra returns null when the activity is started without the extra, and that
        // null is what uploadPassword puts under checkcode.
        code=getIntent().getStringExtra("code");
        phone= SharedUtils.getStringPrefs(this,"username","");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_titlebar_back:
                finish();
                break;
            case R.id.tv_finish:
                onClickFinish();
                break;
        }
    }
    //点击完成
    private void onClickFinish() {
        //判断修改密码参数
        if (isFinish()){
            httpChangePassword();//点击完成
        }
    }
    //判断完成修改
    private boolean isFinish() {
        boolean b=false;
        // The order decides which message appears. For old "12345" only the old-password toast
        // shows, even if the new one is also too short. Old "abc123" with new and confirm both
        // "abc123" passes the first three checks and stops at the last.
        if (etOldPassword.getText().toString().length()<6){
            Toast.makeText(this,"旧密码至少为6位",Toast.LENGTH_SHORT).show();
        }else if (etNewPassword.getText().toString().length()<6){
            Toast.makeText(this,"新密码至少为6位",Toast.LENGTH_SHORT).show();
        }else if (!etNewPassword.getText().toString().equals(etSurePassword.getText().toString())){
            Toast.makeText(this,"新密码与确认密码不相同",Toast.LENGTH_SHORT).show();
        }else if (etNewPassword.getText().toString().equals(etOldPassword.getText().toString())){
            Toast.makeText(this,"新密码与旧密码相同",Toast.LENGTH_SHORT).show();
        }else {
            b=true;
        }

        return b;
    }
    //修改密存储上传
    private RequestParameters uploadPassword() {
        // An empty string is sent for uid or token when either one is not stored.
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters params = new RequestParameters();
        params.put("uid",uid);
        params.put("token",token);
        params.put("username",phone);
        params.put("checkcode",code);
        // is_login is sent as the string "true".
        params.put("is_login","true");
        params.put("oldpassword",etOldPassword.getText().toString());
        params.put("password",etNewPassword.getText().toString());
        return params;
    }
    //请求修改密码
    private void httpChangePassword() {
        HttpLoading loading=new HttpLoading(this);
        HttpClient httpClient=new HttpClient();
        httpClient.post("修改登录密码", PASSWORD_URL, uploadPassword(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The dialog is closed first, so it goes away whatever the result is.
                loading.closeDialog();
                if (result.equals("Error")){

                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // Unlike optInt in the other two screens, getInt throws JSONException when
                        // "code" is missing or cannot be read as a number, so such a reply is only
                        // printed and no toast appears.
                        int code=jsonObject.getInt("code");
                        if (code==Code.CODE_OK){

                            Toast.makeText(getContext(),"修改成功",Toast.LENGTH_SHORT).show();
                            // No result is set before finishing; the code screen already finished
                            // itself, so this returns to whatever screen started the flow.
                            finish();

                        }else {
                            String message=jsonObject.getString("message");
                            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }
}
