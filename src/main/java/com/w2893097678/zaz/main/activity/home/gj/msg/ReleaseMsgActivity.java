/*
 * Lets the user post a question with a coin reward. On start the class list is fetched and its
 * first entry becomes the default choice; tapping the class row opens a picker over the same list
 * to change industry_id. Tapping release runs isRelease, which checks the text, the amount, the
 * minimum and the stored coin balance. Only then is the form posted with the user's stored region.
 * On a success code the activity returns result 1000 and closes; otherwise the server message is
 * shown.
 */
package com.w2893097678.zaz.main.activity.home.gj.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRelease;
    private TextView tvCount;
    private TextView tvClass;
    private LinearLayout llClass;
    private EditText etMsg;
    private EditText etMoney;
    private TextView tvQuick;
    private OptionsPickerView pickerView;
    /**
     * Classes as maps with id, name and icon keys, in server order; the picker's position maps
     * straight to an index in this list.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    /**
     * Chosen class id, sent as goods_type_id; it stays empty until a class list arrives and is
     * posted empty if none ever does.
     */
    private String industry_id = "";

    private String RELEASE_URL = "https://api.example/public/index.php/uapi/v4/question/add";
    private String CLASS_URL = "https://api.example/public/index.php/uapi/v4/home/showall";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_release_msg);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Pan mode shifts the window to keep the focused field visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initIntent();
        initClick();
        httpClass();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvQuick = (TextView) findViewById(R.id.tv_quick);
        etMsg = (EditText) findViewById(R.id.et_msg);
        etMoney = (EditText) findViewById(R.id.et_money);
        llClass = (LinearLayout) findViewById(R.id.ll_class);
        //修改状态
        tvTitle.setText("留言咨询");
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current character count after each edit, e.g. typing "abc" shows 3.
                tvCount.setText(etMsg.getText().toString().length()+"");
            }
        });
    }

    //获取intent
    private void initIntent() {
        Intent intent = getIntent();
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        llClass.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_release:
                // The request is sent only when every check in isRelease passes.
                if (isRelease()) {
                    httpRelease();
                }
                break;
            case R.id.ll_class:
                showClass();
                break;
        }
    }

    /**
     * Checks run in order and the first failing one shows its toast and returns false: empty
     * description, empty amount, amount below 5, amount above the stored coin balance.
     */
    private boolean isRelease() {
        boolean b = false;
        if (etMsg.getText().toString().length() == 0) {
            Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
        } else if (etMoney.getText().toString().length() == 0) {
            Toast.makeText(this, "填写法币不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String s = etMoney.getText().toString();
            int m = Integer.valueOf(s);
            // The minimum reward is 5, so 4 is refused and 5 passes this step.
            if (m < 5) {
                Toast.makeText(this, "法币不能低于5法币", Toast.LENGTH_SHORT).show();
                return b;
            }

            // The balance comes from the stored "coin" value, defaulting to "0"; with no stored
            // balance every amount of 5 or more is refused as too little.
            String c1 = SharedUtils.getStringPrefs(this, "coin", "0");
            int coin = Integer.valueOf(c1);
            // Equal amounts are allowed: with coin 20, an amount of 20 passes and 21 shows 法币不足.
            if (m > coin) {
                Toast.makeText(this, "法币不足", Toast.LENGTH_SHORT).show();
            } else {
                b = true;
            }

        }
        return b;
    }

    private RequestParameters uploadRelease() {
        // All user and location values come from stored prefs, defaulting to empty strings.
        String token = SharedUtils.getStringPrefs(this, "token", "");
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String adminArea = SharedUtils.getStringPrefs(this, "adminArea", "");
        String subAdminArea = SharedUtils.getStringPrefs(this, "subAdminArea", "");
        String locality = SharedUtils.getStringPrefs(this, "locality", "");

        String p_id = SharedUtils.getStringPrefs(this, "p_code", "");
        String c_id = SharedUtils.getStringPrefs(this, "c_code", "");
        String a_id = SharedUtils.getStringPrefs(this, "a_code", "");
        // When the stored province name is missing, empty or the literal text "null", all six
        // region values are replaced together by a fixed default. The names and codes sent
        // therefore always describe one region, even if city or area codes had been stored.
        if (adminArea == null || adminArea.length() == 0 || adminArea.equals("null")) {
            adminArea = "四川省";
            subAdminArea = "泸州市";
            locality = "江阳区";

            p_id = "510000";
            c_id = "510500";
            a_id = "510502";
        }
        RequestParameters params = new RequestParameters();
        params.put("describe", etMsg.getText().toString());
        params.put("uid", uid);
        params.put("token", token);
        // pay_coin is sent as the raw text that isRelease checked.
        params.put("pay_coin", etMoney.getText().toString());
        params.put("goods_type_id", industry_id);

        params.put("province_cn", adminArea);
        params.put("city_cn", subAdminArea);
        params.put("area_cn", locality);
        params.put("province", p_id);
        params.put("city", c_id);
        params.put("area", a_id);
        return params;
    }


    private void httpRelease() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient client = new HttpClient();
        client.post("留言发布", RELEASE_URL, uploadRelease(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                // A result of "Error" means the request failed; the dialog is closed, no toast is
                // shown and the form keeps what was typed.
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Every response must carry message, since it is read before the code is
                        // checked; a missing one ends in the JSONException branch.
                        String msg = jsonObject.getString("message");
                        if (code == Code.CODE_OK) {
                            Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            // Result code 1000 tells the launching screen a question was posted,
                            // set before this activity finishes.
                            ReleaseMsgActivity.this.setResult(1000);
                            ReleaseMsgActivity.this.finish();
                        } else {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void httpClass() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient client = new HttpClient();
        // The class list takes no parameters, so null is passed instead of a RequestParameters.
        client.post("留言分类", CLASS_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            // Cleared only on a success code, so a failed reload keeps the classes
                            // already loaded.
                            list.clear();
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                Map<String,String> map = new HashMap<>();
                                map.put("id", item.getString("id"));
                                map.put("name", item.getString("name"));
                                // The icon entry is weburl and icon joined with no separator, e.g.
                                // "base/" and "a.png" give "base/a.png".
                                map.put("icon", item.getString("weburl")+item.getString("icon"));
                                list.add(map);
                            }
                            // The first class becomes the default selection, so a question can be
                            // posted without opening the picker; an empty list leaves industry_id
                            // as it was.
                            if (list != null && list.size() > 0) {
                                industry_id = list.get(0).get("id");
                                tvClass.setText(list.get(0).get("name"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void showClass() {
        // Labels are built in list order so the picker position chosen is also the index into
        // list.
        List<String> names = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            names.add(list.get(i).get("name"));
        }
        //创建
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it does not cover the picker; with no focused view a
        // null token is passed.
        imm.hideSoftInputFromWindow(getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options1 >= list.size()) return; // the classes have not arrived: nothing was chosen
                // Only options1 is used, since the picker is set up with a single level.
                Map<String,String> item = list.get(options1);
                //返回的分别是三个级别的选中位置
                industry_id = item.get("id");
                tvClass.setText(item.get("name"));
            }
        }).setTitleText("请选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // One level only, fed with the class names; an empty names list gives a picker with
        // nothing to choose.
        pvOptions.setPicker(names);//一级选择器

        // A new picker is built on every tap, so it always reflects the latest list.
        pvOptions.show();


    }

}
