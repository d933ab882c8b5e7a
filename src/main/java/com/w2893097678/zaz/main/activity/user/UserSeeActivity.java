/*
 * Lists the lawyers the user follows. Layout setup wires the back button, attaches an adapter over
 * the shared list, and then requests the follow list. Each entry in the response becomes a map of
 * string fields appended to that list, and message 1001 tells the adapter to redraw on the
 * handler's thread. Returning from a screen started with request code 2000 clears the list and
 * fetches it again.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.user.UserSeeAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSeeActivity extends BaseActivity {

    private RecyclerView recycler;
    /**
     * Shared by reference with UserSeeAdapter. httpData only appends to it, so it must be cleared
     * before each refetch or the entries would be duplicated.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private UserSeeAdapter adapter;
    private ImageView ivBack;
    private TextView tvTitle;
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/member/getguanzhu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true);
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_see_3);
        initView();
        // The adapter must exist before httpData, because the redraw message calls
        // notifyDataSetChanged on it.
        initAdapter();
        httpData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvTitle.setText("我的关注");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new UserSeeAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    private void getData() {
        list.add(new HashMap<String, String>());
        list.add(new HashMap<String, String>());
        list.add(new HashMap<String, String>());
        list.add(new HashMap<String, String>());
    }

    //我的关注
    private void httpData() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("我的关注", DATA_URL, httpData.uploadData(), false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("data");
                    // For each entry, the avatar is the base address joined to the face path. A
                    // missing key throws and ends the loop, so the entries added before the bad
                    // one stay in the list.
                    for (int n = 0; n < array.length(); n++) {
                        JSONObject lawyer = array.getJSONObject(n);
                        Map<String, String> map = new HashMap<>();
                        map.put("username", lawyer.getString("username"));//昵称
                        map.put("face", lawyer.getString("weburl") + lawyer.getString("face"));//头像
                        map.put("company", lawyer.getString("company"));//律所
                        map.put("province_cn", lawyer.getString("province_cn"));//省
                        map.put("city_cn", lawyer.getString("city_cn"));//市
                        map.put("area_cn", lawyer.getString("area_cn"));//区
                        map.put("lid", lawyer.getString("lid"));//律师id
                        map.put("cert_type", lawyer.getString("cert_type"));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a parse failure, so the adapter redraws with whatever was added.
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void httpNo(String response) {

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result from that screen triggers a reload. The
        // list is cleared first because httpData appends.
        if (requestCode == 2000) {//重新加载关注列表
            list.clear();
            httpData();
        }
    }
}
