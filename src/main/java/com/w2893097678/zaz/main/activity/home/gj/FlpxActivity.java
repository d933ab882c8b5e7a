/*
 * Shows a vertical list of legal training entries fetched from the server. init wires the views,
 * binds FawufuwuAdapter to the shared list, then calls httpData, which posts type=training and
 * appends one map per returned item to that list. The response is parsed inside the HTTP callback,
 * and the adapter is refreshed later through the Handler, so parsing and redrawing are decoupled
 * by message 1001.
 */
package com.w2893097678.zaz.main.activity.home.gj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.home.fwfw.FawufuwuAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律培训
 */
public class FlpxActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recycler;

    /**
     * Shared by reference with FawufuwuAdapter: httpData appends maps here and the adapter reads
     * the same list, so changes only appear after notifyDataSetChanged. Each map holds the keys
     * name, note, icon, id and iid.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    private FawufuwuAdapter adapter;
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetgoodsbyid";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_flpx);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        NavigationSetUtil.setStatusBarMode(this, true);

        initView();
        initAdapter();
        initClick();

        // Called last, so the list and adapter already exist when results arrive.
        httpData();
    }

    /*
    * 控件实例化
    * */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recycler = findViewById(R.id.recycler);
        tvTitle.setText("法律培训");
    }

    /*
    * 适配
    * */
    private void initAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        adapter = new FawufuwuAdapter(list,this);
        recycler.setAdapter(adapter);
        // Uses the same "training" value that uploadData sends as the request type.
        adapter.setGoods_type_en("training");
    }

    /*
    * 点击事件
    * */
    private void initClick(){
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private RequestParameters uploadData(){
        RequestParameters params = new RequestParameters();
        params.put("type","training");
        return params;
    }

    /*
   * 获取数据
   * */
    private void httpData(){
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取法律培训数据", DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // The listener receives the literal string "Error" on failure; anything else is
                // parsed as JSON. Non-OK codes are silently ignored.
                if(!response.equals("Error")){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if(code == Code.CODE_OK){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0; i <jsonArray.length(); i++){
                                Map<String,String> map = new HashMap<>();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String name = object.getString("name");
                                String note = object.getString("note");
                                String icon = object.getString("weburl") + object.getString("icon");
                                String id = object.getString("id");
                                String iid = object.getString("iid");

                                map.put("name",name);
                                map.put("note",note);
                                map.put("icon",icon);
                                map.put("id",id);
                                map.put("iid",iid);

                                // Items are appended without clearing first, so each call adds to
                                // whatever is already in the list.
                                list.add(map);

                            }
                            // Sent only after the whole array parses. If a JSONException occurs
                            // partway, earlier maps stay in the list but no refresh is requested.
                            handler.sendEmptyMessage(1001);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 is the only message this Handler acts on. It was created with the activity, so
            // it runs the adapter refresh on that thread's looper.
            if(msg.what == 1001){
                //更新数据
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
