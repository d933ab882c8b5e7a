/*
 * Shows the signed-in user's assistance orders in one paginated list, with pull-to-refresh and
 * load-more. init wires the views, the adapter and the refresh listeners, then fetches page 1.
 * httpOrder posts uid, token and the current page, then appends each returned order to list, which
 * is the same List the adapter displays. Each outcome is sent to the handler as message 1001 or
 * 1003. The handler toggles the empty view, stops whichever refresh indicator is running, rolls
 * page back after a failed load-more and redraws the rows. page is the only paging state: refresh
 * and newOrder reset it to 1, and load-more advances it.
 */
package com.w2893097678.zaz.main.activity.home.yuanZhu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.user.OrderAdapter2;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.user.RefundOrderActivity;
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

public class YZOrderActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backBtn, moreBtn;
    private LinearLayout llNoOrder;
    private RecyclerView recycler;
    /**
     * Row data shared by reference with the adapter built in initAdapter, so every add, remove or
     * clear here must be followed by notifyDataSetChanged for the screen to match.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private OrderAdapter2 adapter;
    private TextView titleTv;
    /**
     * 1-based page most recently requested; the handler reads it to choose between finishing a
     * refresh (page 1) and finishing a load-more (any higher page).
     */
    private int page = 1;
    /**
     * Endpoint that httpOrder posts to; each request carries the uid, token and page built by
     * uploadOrder.
     */
    private String ORDER_URL = "https://orders.example/public/index.php/uapi/v4/help/orderlist";
    RefreshLayout refreshLayout;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(YZOrderActivity.this, true);
        // Order matters: initView must find the recycler before initAdapter binds it, and
        // uploadMore must assign refreshLayout before the first response reaches the handler,
        // which calls finishRefresh on it.
        initView();
        initAdapter();
        initClick();
        uploadMore();
        httpOrder();
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.public_back_btn);
        moreBtn = (RelativeLayout) findViewById(R.id.public_more_btn);
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        recycler = (RecyclerView) findViewById(R.id.recycler_order);
        titleTv = (TextView) findViewById(R.id.public_title);
        titleTv.setText("援助订单");
        moreBtn.setVisibility(View.GONE);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new OrderAdapter2(list, YZOrderActivity.this);
        recycler.setAdapter(adapter);
        // A delete removes the row at the index the adapter reports, then takes the 1001 path,
        // which re-checks the empty view and redraws; that path also calls finishRefresh or
        // finishLoadMore depending on page.
        adapter.setListener(new OrderAdapter2.OrderListener() {
            @Override
            public void deleteOrder(int index) {
                list.remove(index);
                handler.sendEmptyMessage(1001);
            }
        });
    }

    private void initClick() {
        backBtn.setOnClickListener(YZOrderActivity.this);
        moreBtn.setOnClickListener(YZOrderActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_back_btn:
                finish();
                break;
            case R.id.public_more_btn:
                Intent refundIntent = new Intent(YZOrderActivity.this, RefundOrderActivity.class);
                startActivity(refundIntent);
                break;
            default:
                break;
        }
    }

    private void uploadMore() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        // Lets load-more fire even when the first page does not fill the screen, so a short first
        // page can still be followed by more.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears before fetching so the page 1 rows are not appended after the old ones;
                // the adapter is notified at once because list is its backing data.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                httpOrder();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advances before the request so uploadOrder sends the next page; the handler's
                // 1003 path steps it back when that request fails.
                page++;
                httpOrder();
            }
        });
    }

    private RequestParameters uploadOrder() {
        // Missing preferences yield empty strings, which are still sent rather than stopping the
        // request.
        String uid = SharedUtils.getStringPrefs(YZOrderActivity.this, "uid", "");
        String token = SharedUtils.getStringPrefs(YZOrderActivity.this, "token", "");
        RequestParameters request = new RequestParameters();
        request.put("uid", uid);
        request.put("token", token);
        // page goes out as a decimal string, for example "3" on the second load-more after a
        // refresh.
        request.put("page", page + "");
        return request;
    }

    private void httpOrder() {
        HttpClient httpClient = new HttpClient();
        // Redraws and indicator changes are posted to the handler as 1001 or 1003 rather than done
        // directly in this callback.
        httpClient.post("获取订单信息", ORDER_URL, uploadOrder(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String responseString) {
                // A literal "Error" response or unreadable JSON sends 1003.
                if (!responseString.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            JSONObject object_data = jsonObject.getJSONObject("data");
                            JSONArray array = object_data.getJSONArray("list");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // getString throws JSONException when a key is absent, which
                                    // jumps to the catch and its 1003 message; rows appended
                                    // before that element stay in list.
                                    JSONObject object = array.getJSONObject(i);
                                    Map<String, String> orderMap = new HashMap<>();
                                    orderMap.put("order_no", object.getString("order_no"));
                                    orderMap.put("title", object.getString("title"));
                                    orderMap.put("id", object.getString("id"));
                                    orderMap.put("lid", object.getString("lid"));
                                    orderMap.put("uid", object.getString("uid"));
                                    // goods_type_en and total are fixed values rather than read
                                    // from the response, so every row here carries "help" and a
                                    // total of "0".
                                    orderMap.put("goods_type_en", "help");
                                    orderMap.put("total", "0");
                                    // The response keys add_time and username are stored under
                                    // addtime and lawyer_name in the row map.
                                    orderMap.put("addtime", object.getString("add_time"));
                                    orderMap.put("lawyer_name", object.getString("username"));
                                    orderMap.put("face", object.getString("face"));
                                    orderMap.put("status", object.getString("status"));
                                    orderMap.put("ustatus", object.getString("ustatus"));
                                    orderMap.put("create", object.getString("create"));
                                    orderMap.put("deliver", object.getString("deliver"));
                                    orderMap.put("receive", object.getString("receive"));
                                    orderMap.put("comment", object.getString("comment"));
                                    list.add(orderMap);
                                }
                            }
                            // also notify on an empty page so the refresh/load indicator stops
                            handler.sendEmptyMessage(1001);
                        } else if (code == 11006) {
                            Login.loginErrorFinish(YZOrderActivity.this.getContext());
                        } else {
                            // Any other code completes the indicator through 1001 before the
                            // server's message field is shown as a toast; if message is absent,
                            // getString throws and 1003 is sent as well.
                            handler.sendEmptyMessage(1001);
                            String message = jsonObject.getString("message");
                            Toast.makeText(YZOrderActivity.this.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1003);
                    }

                } else {
                    handler.sendEmptyMessage(1003);
                }
            }
        });
    }

    /**
     * Reloads from page 1 without a pull gesture, taking the same steps as onRefresh; it is public
     * so other code can trigger it.
     */
    public void newOrder() {
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        httpOrder();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, and all list and indicator updates run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1003 follows a request that brought no rows: after a load-more the same page is
            // asked for again next time.
            if (msg.what == 1001 || msg.what == 1003) {
                // The empty view is chosen from the list size alone, so a failed refresh that left
                // list empty also shows it.
                if (list.size() == 0) {
                    llNoOrder.setVisibility(View.VISIBLE);
                } else {
                    llNoOrder.setVisibility(View.GONE);
                }
                // page 1 means the running request was the initial load or a refresh; a higher
                // page means load-more. Example: page 2 with 1003 calls finishLoadMore and drops
                // page back to 1.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    if (msg.what == 1003) page--;
                }
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1002) {
                llNoOrder.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" requestCode= " + requestCode);
        Logger.e(" resultCode= " + resultCode);
        // Only a result where requestCode and resultCode both equal 1001 reloads the list from
        // page 1; every other result is just logged.
        if (requestCode == 1001 && resultCode == 1001) {
            newOrder();
        }
    }
}
