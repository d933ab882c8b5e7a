/*
 * Shows the about-us page: a title, a fixed version label and HTML content fetched from the
 * server. init wires the views and the back button, then posts flag=about to the agreement
 * endpoint. When the reply has code Code.CODE_OK, the data.content field is rendered into
 * tvContent through Html.fromHtml. A failed request, an "Error" result, another code or malformed
 * JSON leaves the content empty.
 */
package com.w2893097678.zaz.main.activity.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvCode;
    private TextView tvContent;
    private String ABOUT_URL = "https://api.service.example/public/index.php/uapi/v4/User/agree";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);

        initVIew();
        initClick();
        httpAbout();
    }

    private void initVIew() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        tvContent = findViewById(R.id.tv_content);
        tvCode = findViewById(R.id.tv_code);
        tvTitle.setText("关于我们");
        // The label shows this literal, not a value read from the package info.
        String version = "3.1.3";
        tvCode.setText("当前版本： " + version);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * 构造关于我们的参数
     *
     * @return
     */
    private RequestParameters uploadAbout() {
        RequestParameters parameters = new RequestParameters();
        // flag is the only parameter; no uid or token is sent.
        parameters.put("flag", "about");
        return parameters;
    }

    private void httpAbout() {
        // Created before the request so the callback can close it.
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("关于我们", ABOUT_URL, uploadAbout(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // Closed before any check, so the dialog goes away on every outcome, including
                // "Error" and parse failures.
                loading.closeDialog();
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String content = data.getString("content");
                            // Html.fromHtml turns the server's HTML string into styled text for
                            // the TextView.
                            tvContent.setText(Html.fromHtml(content));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
