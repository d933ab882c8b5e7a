/*
 * Shows one of two read-only message lists in the shared chat layout, with its input, order and
 * phone controls hidden. The int extra "type" chooses the source. A type of 1 takes the list held
 * by MainService's message activity, and a type of 2 fetches system messages from the server.
 * initIntent must run before initAdapter because it may replace list, and the adapter is built on
 * whatever list object is current. The fetch later fills that same object and asks for a redraw
 * through the Handler. Any other type leaves the list empty and the title unchanged.
 */
package com.w2893097678.zaz.main.activity.message.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView listView;
    private SystemAdapter adapter;
    /**
     * Starts empty so the adapter always gets a list; for type 1 it is swapped for the shared list
     * before the adapter is created.
     */
    private List<SystemDataBean> list = new ArrayList<>();

    private View send, view;
    private EditText etText;
    private ImageView ivSend;
    private TextView tvEndOrder, tvLawyerPhone;

    /**
     * Page index sent with each system-message request; nothing here changes it, so only page 0 is
     * requested.
     */
    private int page = 0;
    private ImageView ivBack;
    private TextView tvTitle;
    private String SYSTEM_URL = "https://api.service.example/public/index.php/uapi/v4/msg/sysmsg";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);

        initView();
        initIntent();
        initAdapter();
        initClick();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvEndOrder = findViewById(R.id.tv_end_order);
        listView = findViewById(R.id.list);
        send = findViewById(R.id.send);
        tvLawyerPhone = findViewById(R.id.tv_lawyer_phone);
        view = findViewById(R.id.view);
        // The chat layout is reused, so its input area and its order and phone controls are hidden
        // for this list.
        view.setVisibility(View.GONE);
        send.setVisibility(View.GONE);
        tvEndOrder.setVisibility(View.GONE);
        tvLawyerPhone.setVisibility(View.GONE);
    }

    private void initIntent() {
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1 && type != 0) {
            tvTitle.setText("留言咨询");

            // SystemAdapter keeps this same object, so rows added to it elsewhere appear here once
            // the adapter is notified.
            list = MainService.getMessageActivity().getLiuList();
        } else if (type == 2 && type != 0) {
            tvTitle.setText("系统消息");
            // The reply arrives in a callback; the adapter is touched only later, through the
            // Handler.
            httpSystemMessage();
        }

    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        adapter = new SystemAdapter(list, this);
        listView.setAdapter(adapter);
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
     * 构造系统消息的参数
     *
     * @return
     */
    private RequestParameters uploadSystem() {

        // uid and token come from shared preferences and are empty strings when the keys are
        // absent.
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("page", page + "");
        return parameters;
    }

    /**
     * 访问网络获取系统消息
     */
    private void httpSystemMessage() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取系统消息", SYSTEM_URL, uploadSystem(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // A result equal to "Error" is skipped entirely, leaving the list as it was.
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The list is cleared before the code is checked, so a reply with a non-OK
                        // code also empties it.
                        list.clear();
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {

                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray system_list = data.getJSONArray("list");

                            if (system_list != null && system_list.length() > 0) {
                                for (int i = 0; i < system_list.length(); i++) {
                                    JSONObject system = system_list.getJSONObject(i);
                                    String system_user = system.getString("user");
                                    String addtime = system.getString("add_time");
                                    SystemDataBean bean = new SystemDataBean();
                                    // Type 2 makes SystemAdapter draw the row with the system
                                    // badge, using the "user" field as its text.
                                    bean.setType(2);
                                    bean.setTime(addtime);
                                    bean.setContent(system_user);
                                    list.add(bean);
                                }

                                // The Handler was created on the main thread with the activity, so
                                // notifyDataSetChanged runs on that thread's looper.
                                handler.sendEmptyMessage(1001);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 1001 is the only message handled; it is posted after a fetch that added at least one
            // row.
            if (msg.what == 1001) {

                adapter.notifyDataSetChanged();
            }
        }
    };

}
