/*
 * Loads the user's lawyers once on start. init binds a vertical RecyclerView to the list field and
 * then posts uid and token to MY_LAWYER_URL. On CODE_OK, each entry of data.list becomes a
 * MyLawyerDataBean appended to that list, and the adapter is notified. Code 11006 shows the server
 * message and then calls Login.loginErrorFinish; any other code only shows the message.
 */
package com.w2893097678.zaz.main.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.user.MyLawyerAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.Bean.user.MyLawyerDataBean;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.login.Login;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我的律师
 */
public class MyLawyerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recycler;


    /**
     * The same list instance is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is how rows appear. Entries are only appended.
     */
    private List<MyLawyerDataBean> list = new ArrayList<>();
    private MyLawyerAdapter adapter;

    private String MY_LAWYER_URL = "https://api.example/public/index.php/uapi/v4/member/mylawyer";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_my_lawyer);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        initVieW();
        initAdapter();
        initClick();
        // The request is sent after the adapter is attached, so the notify in the response has a
        // bound adapter.
        httpMyLawyer();
    }

    private void initVieW() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvTitle.setText("专职律师");
    }

    private void initAdapter() {
         LinearLayoutManager manager = new LinearLayoutManager(this);
         manager.setOrientation(OrientationHelper.VERTICAL);
         recycler.setLayoutManager(manager);
         adapter = new MyLawyerAdapter(this,list);
         recycler.setAdapter(adapter);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * Sends only uid and token from preferences, as empty strings when absent.
     */
    private RequestParameters uploadData() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        return parameters;
    }

    private void httpMyLawyer() {
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("我的律师", MY_LAWYER_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                // The reply "Error" only closes the loading dialog and leaves the list empty.
                if (!response.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray data = dataObject.getJSONArray("list");
                            // getString throws JSONException when a key is missing. That ends the
                            // loop, keeps the entries already added, and skips
                            // notifyDataSetChanged.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String id = object.getString("id");
                                String lid = object.getString("lid");
                                String username = object.getString("username");
                                String begintime = object.getString("begin_time");
                                String endtime = object.getString("end_time");
                                // A JSON null reaches here as the text "null". In that case, as
                                // for an empty value, the end time falls back to the stored
                                // "vipDietime".
                                if (endtime == null || endtime.length() ==0 || endtime.equals("null")){
                                    endtime =SharedUtils.getStringPrefs(getContext(),"vipDietime","");
                                }
                                String status = object.getString("status");
                                // The avatar address is the weburl value with the face value
                                // appended directly, so no separator is added between them.
                                String face = object.getString("weburl") + object.getString("face");
                                String online = object.getString("online");
                                String worktime = object.getString("work_time");
                                String province = object.getString("province_cn");
                                String city = object.getString("city_cn");
                                String name = object.getString("company");
                                List<String> industry = new ArrayList<>();
                                String industryText = object.getString("industry");
                                // "a-b" yields two industry tags, "a" and "b". An empty string
                                // yields one empty tag.
                                String[] split = industryText.split("-");
                                for (int j = 0; j < split.length; j++) {
                                    industry.add(split[j]);
                                }
                                MyLawyerDataBean bean = new MyLawyerDataBean(id,lid,username,begintime,endtime,status,face,online,
                                        worktime,province,city,name,industry);
                                list.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (code == 11006) {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(MyLawyerActivity.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                            Login.loginErrorFinish(MyLawyerActivity.this.getContext());
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(MyLawyerActivity.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
