/*
 * Shows the user's orders in a vertical list with pull to refresh and load more, paging through
 * the server's results. The page field is shared: refresh, newOrder and a 1001/1001 activity
 * result clear the list and set it to 1, and load more raises it by one, before httpOrder sends
 * uid, token and page. Each order in the reply becomes a flat string map appended to the list that
 * the adapter also holds. Every finished load, and each delete reported by the adapter, posts
 * message 1001. The handler then toggles the empty view, stops the refresh or load-more spinner
 * based on page, and redraws the list.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.user.OrderAdapter2;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.login.Login;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的订单页
public class OrderActivity2 extends BaseActivity implements View.OnClickListener{
    private RelativeLayout backBtn,moreBtn;
    private LinearLayout llNoOrder;
    private RecyclerView recycler;
    private OrderAdapter2 adapter;
    /**
     * One map per order, keyed as httpOrder builds them; the adapter holds this same list, so each
     * change here needs a notify before it shows.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    RefreshLayout refreshLayout;
    /**
     * 1-based page number; the handler also reads it to decide whether a refresh or a load-more
     * gesture has just ended.
     */
    private int page = 1;
    private String ORDER_URL = "https://api.example/public/index.php/uapi/v4/member/myorder";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true);
        initView();
        initAdapter();
        initClick();
        // uploadMore must run before httpOrder because it assigns refreshLayout, which the handler
        // uses when the first load finishes.
        uploadMore();
        httpOrder();
    }
    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.back);
        moreBtn = (RelativeLayout) findViewById(R.id.more);
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        recycler = (RecyclerView) findViewById(R.id.recycler);
    }
    private void initAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new OrderAdapter2(list,this);
        recycler.setAdapter(adapter);
        // The adapter reports a deleted row by index; removing it and posting 1001 lets the empty
        // view appear when the last order goes.
        adapter.setListener(new OrderAdapter2.OrderListener() {
            @Override
            public void deleteOrder(int index) {
                list.remove(index);
                handler.sendEmptyMessage(1001);
            }
        });
    }
    private void initClick(){
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.more:
                Intent intent = new Intent(this, RefundOrderActivity.class);
                startActivity(intent);
                break;
        }
    }
    private void uploadMore(){
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        // Load more may fire even when the first page does not fill the screen, so a short list
        // can still ask for the next page.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared and page reset before the request, since uploadOrder reads
                // page and new results are appended, not merged.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                httpOrder();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Page goes up before the request, e.g. after page 2 has loaded, the next pull
                // asks for page 3.
                page++;
                httpOrder();
            }
        });
    }
    /**
     * Read again on each call, so the page value sent is always the current one, as a decimal
     * string.
     */
    private RequestParameters uploadOrder(){
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("uid", uid);
        requestParameters.put("token", token);
        requestParameters.put("page", page + "");
        return requestParameters;
    }
    /**
     * Overload on HttpClient that expects a top-level data array with addtime and lawyer_name
     * keys; code 11006 goes to Login.loginErrorFinish, other non-OK codes redraw and toast msg,
     * and an OK reply with an empty array posts nothing.
     */
    private void httpOrder(int key){
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取订单信息", ORDER_URL, uploadOrder(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if(!result.equals("Error")){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK){
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array != null && array.length() > 0){
                                for (int i=0;i<array.length();i++){
                                    JSONObject json = array.getJSONObject(i);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("order_no",json.getString("order_no"));
                                    map.put("title",json.getString("title"));
                                    map.put("id",json.getString("id"));
                                    map.put("lid",json.getString("lid"));
                                    map.put("uid",json.getString("uid"));
                                    map.put("gid",json.getString("gid"));
                                    map.put("oid",json.getString("oid"));
                                    map.put("goods_type_en",json.getString("goods_type_en"));
                                    map.put("payway",json.getString("payway"));
                                    map.put("total",json.getString("total"));
                                    map.put("addtime",json.getString("addtime"));
                                    map.put("lawyer_name",json.getString("lawyer_name"));
                                    map.put("face",json.getString("face"));
                                    map.put("phone",json.getString("phone"));
                                    map.put("urgent",json.getString("urgent"));
                                    map.put("icon",json.getString("icon"));
                                    map.put("status",json.getString("status"));
                                    map.put("ustatus",json.getString("ustatus"));
                                    map.put("create",json.getString("create"));
                                    map.put("pay",json.getString("pay"));
                                    map.put("deliver",json.getString("deliver"));
                                    map.put("receive",json.getString("receive"));
                                    map.put("comment",json.getString("comment"));
                                    map.put("refund",json.getString("refund"));
                                    map.put("goods_name",json.getString("goods_name"));
                                    list.add(map);
                                }
                                handler.sendEmptyMessage(1001);
                            }
                        }else if (code == 11006){
                            Login.loginErrorFinish(getContext());
                        }else {
                            handler.sendEmptyMessage(1001);
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void httpOrder(){
        HttpData httpData = new HttpData(this);
        // The reply's data.list array is read; fields add_time and lawyer are stored under addtime
        // and lawyer_name, so the maps use the same keys as the other overload.
        httpData.httpData("订单列表",ORDER_URL, uploadOrder(),false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONArray array = data.getJSONObject("data").getJSONArray("list");
                    for (int i=0;i<array.length();i++){
                        JSONObject json = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("order_no",json.getString("order_no"));
                        map.put("title",json.getString("title"));
                        map.put("id",json.getString("id"));
                        map.put("lid",json.getString("lid"));
                        map.put("uid",json.getString("uid"));
                        map.put("gid",json.getString("gid"));
                        map.put("oid",json.getString("oid"));
                        map.put("goods_type_en",json.getString("goods_type_en"));
                        map.put("payway",json.getString("payway"));
                        map.put("total",json.getString("total"));
                        map.put("addtime",json.getString("add_time"));
                        map.put("lawyer_name",json.getString("lawyer"));
                        // The face value is the weburl field joined directly to the face field,
                        // with no separator added between them.
                        map.put("face",json.getString("weburl") + json.getString("face"));
                        map.put("phone",json.getString("phone"));
                        map.put("urgent",json.getString("urgent"));
                        map.put("icon",json.getString("icon"));
                        map.put("status",json.getString("status"));
                        map.put("ustatus",json.getString("ustatus"));
                        map.put("create",json.getString("create"));
                        map.put("pay",json.getString("pay"));
                        map.put("deliver",json.getString("deliver"));
                        map.put("receive",json.getString("receive"));
                        map.put("comment",json.getString("comment"));
                        map.put("refund",json.getString("refund"));
                        map.put("goods_name",json.getString("goods_name"));
                        list.add(map);
                    }
                    // Success, a parse error and httpNo all post 1001, so the refresh or load-more
                    // spinner stops whatever the outcome.
                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void httpNo(String result) {
                handler.sendEmptyMessage(1001);
            }
        });
    }
    //新刷新页面
    public void newOrder() {
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        httpOrder();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" requestCode= " + requestCode);
        Logger.e(" resultCode= " + resultCode);
        // Only a result where both the request code and the result code equal 1001 reloads the
        // list; any other result leaves it as it is.
        if (requestCode == 1001 && resultCode == 1001){
            newOrder();
        }
    }
    /**
     * Built without a Looper argument while the activity is being created, so messages are handled
     * on the main thread and can touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001){
                // The empty view follows the list size after each load or delete, e.g. deleting
                // the only order shows it.
                if (list.size() == 0){
                    llNoOrder.setVisibility(View.VISIBLE);
                }else {
                    llNoOrder.setVisibility(View.GONE);
                }
                // Page 1 means the last load came from a refresh or the first load, so the refresh
                // spinner is the one to stop.
                if (page == 1){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
                adapter.notifyDataSetChanged();
            }else if (msg.what == 1002){
                llNoOrder.setVisibility(View.VISIBLE);
            }
        }
    };
}
