/*
 * Shows a two-column grid of message categories fetched from the server, with the screen titled by
 * the name passed in the launching intent. init runs its steps in a fixed order. The intent name
 * is read first because initView puts it in the title and initAdapter hands it to the adapter, and
 * the adapter must exist before httpClass runs. The response code only appends rows to the shared
 * list and posts a message, so the adapter refresh happens in the handler.
 */
package com.w2893097678.zaz.main.activity.home.gj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.home.MsgClassAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing rows for the adapter, one map per category with id, name and icon keys. The adapter
     * is given this same list, so rows are appended here and the adapter is then notified rather
     * than replaced.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recycler;
    private MsgClassAdapter adapter;
    private String name = "";

    private String CLASS_URL = "https://api.example/public/index.php/uapi/v4/do/Industry.showAll";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_all_class);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this,true);
        initIntent();
        initView();
        initAdapter();
        initClick();
        httpClass();
    }

    private void initIntent() {
        // getStringExtra returns null when the extra is absent, so name then becomes null instead
        // of keeping its empty default.
        name = getIntent().getStringExtra("name");
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_header_back);
        recycler = findViewById(R.id.recycle_all);

        tvTitle.setText(name);
    }


    private void initAdapter() {
        // Two columns, filled row by row from top to bottom.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new MsgClassAdapter(this,list);
        recycler.setAdapter(adapter);

        adapter.setName(name);

    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }

    }

    private void uploadClass() {
        RequestParameters parameters = new RequestParameters();

    }

    private void httpClass() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        // No parameters are sent. The reply arrives through the listener as a string.
        httpClient.post("留言分类", CLASS_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading dialog created above is closed first, whether the reply is an error,
                // bad JSON or success.
                loading.closeDialog();
                // The string "Error" is the failure marker checked here. Any other result is
                // parsed as JSON, and a code other than Code.CODE_OK leaves the list unchanged
                // without any message.
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == Code.CODE_OK) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("id", object.getString("id"));
                                map.put("name", object.getString("name"));
                                map.put("icon", object.getString("icon"));
                                list.add(map);
                            }
                            // Posting to the handler runs the adapter refresh on the thread that
                            // built the handler, which is the UI thread because the handler is a
                            // field created with the activity.
                            handler.sendEmptyMessage(1001);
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
            // Only message 1001 is acted on; anything else falls through to the base class.
            if (msg.what == 1001) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
