/*
 * Shows the signed-in user's refund orders as a paged, pull-to-refresh list. Each request posts
 * uid, token and the current page. Every entry in the response's data array becomes a string map
 * appended to a shared list, which the adapter displays. A main-thread handler then updates the
 * empty view, ends the refresh or load-more animation and redraws the list. Pull-to-refresh clears
 * the list and resets the page to 1, while load-more advances the page and appends.
 */
package com.w2893097678.zaz.main.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.w2893097678.zaz.adapter.user.RefundOrderAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.dialog.HttpLoading;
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

public class RefundOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same list instance is given to RefundOrderAdapter. Rows are cleared and appended in
     * place here, and each change is followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private RecyclerView recycler;
    private RefundOrderAdapter adapter;

    private TextView titleTv;
    private RelativeLayout backBtn;
    private RelativeLayout moreBtn;

    private LinearLayout llNoOrder;

    /**
     * Page numbers start at 1. The value is sent with each request, and the handler also reads it
     * to choose between finishRefresh and finishLoadMore.
     */
    private int page = 1;

    /**
     * Every page request, first or later, posts to this one endpoint; only the page parameter
     * changes.
     */
    private String ORDER_URL = "https://api.example/public/index.php/uapi/v4/do/Userinfo.refundorder";

    @Override
    protected void setMyContentView() {
        // The order layout must contain every id looked up in initView and uploadMore.
        setContentView(R.layout.activity_order);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        NavigationSetUtil.setStatusBarMode(this, true);

        // The order matters: initView binds the recycler before initAdapter needs it. The refresh
        // listeners call the adapter, and refreshLayout must be set before any 1001 message
        // reaches the handler.
        initView();
        initAdapter();
        initClick();

        uploadMore();
        httpOrder();
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.left_rl);
        moreBtn = (RelativeLayout) findViewById(R.id.right_rl);

        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("退款订单");

        // Only the back button is used on this screen.
        moreBtn.setVisibility(View.GONE);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(manager);

        adapter = new RefundOrderAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    private void initClick() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so the single case closes the activity.
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
        }
    }

    /**
     * Set in uploadMore and used by the handler to stop the refresh or load-more indicator.
     */
    RefreshLayout refreshLayout;

    private void uploadMore() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Lets load-more fire even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied and the adapter notified before the reload. That way the old
                // rows never mix with page 1, and the recycler holds no positions for removed
                // items.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                httpOrder();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request. For example, after the first load
                // page is 1, load-more sends "2", and the handler later sees 2 and calls
                // finishLoadMore.
                page++;
                httpOrder();
            }
        });
    }

    /**
     * The handler is created while the activity is being built on the main thread, so view updates
     * triggered from the HTTP callback run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 1001 means the request has finished and the list may have changed, so the empty view
            // is shown only when no rows are held.
            if (msg.what == 1001) {
                if (list.size() == 0) {
                    llNoOrder.setVisibility(View.VISIBLE);
                } else {
                    llNoOrder.setVisibility(View.GONE);
                }

                // The initial load also has page 1, so it ends with finishRefresh.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                adapter.notifyDataSetChanged();

            } else if (msg.what == 1002) {

                llNoOrder.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * uid and token are read from shared preferences on each call, so each request uses whatever
     * values are stored at that moment.
     */
    private RequestParameters uploadOrder() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        // The page is sent as a decimal string; for example, page 3 becomes "3".
        parameters.put("page", page + "");

        return parameters;
    }

    private void httpOrder() {

        // A new HttpLoading is made for each request and closed as the first step of the response.
        final HttpLoading loading = new HttpLoading(this);
        HttpClient http = new HttpClient();
        http.post("获取退款订单信息", ORDER_URL, uploadOrder(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {

                loading.closeDialog();

                // A response of "Error" skips parsing. Every outcome but 11006 sends 1001, so the
                // refresh or load-more ends and the empty view follows the list.
                if (!response.equals("Error")) {
                    try {
                        JSONObject json = new JSONObject(response);

                        int code = json.getInt("code");

                        if (code == Code.CODE_OK) {
                            JSONArray array = json.getJSONArray("data");

                            // An empty data array adds no rows, and 1001 still follows below.
                            if (array != null && array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject objData = array.getJSONObject(i);

                                    // The keys are the JSON field names, so the adapter can read
                                    // each row by the server's names.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("order_no", objData.getString("order_no"));
                                    map.put("title", objData.getString("title"));
                                    map.put("id", objData.getString("id"));
                                    map.put("lid", objData.getString("lid"));
                                    map.put("uid", objData.getString("uid"));
                                    map.put("gid", objData.getString("gid"));
                                    map.put("oid", objData.getString("oid"));
                                    map.put("goods_type_en", objData.getString("goods_type_en"));
                                    map.put("payway", objData.getString("payway"));
                                    map.put("total", objData.getString("total"));
                                    map.put("addtime", objData.getString("addtime"));
                                    map.put("lawyer_name", objData.getString("lawyer_name"));
                                    map.put("face", objData.getString("face"));
                                    map.put("phone", objData.getString("phone"));
                                    map.put("urgent", objData.getString("urgent"));
                                    map.put("icon", objData.getString("icon"));
                                    map.put("status", objData.getString("status"));
                                    // Any missing key makes getString throw a JSONException that
                                    // leaves the loop. Entries already added stay in the list.
                                    map.put("ustatus", objData.getString("ustatus"));
                                    map.put("create", objData.getString("create"));
                                    map.put("pay", objData.getString("pay"));
                                    map.put("deliver", objData.getString("deliver"));
                                    map.put("receive", objData.getString("receive"));
                                    map.put("comment", objData.getString("comment"));
                                    map.put("refund", objData.getString("refund"));
                                    map.put("goods_name", objData.getString("goods_name"));
                                    list.add(map);

                                }
                            }

                            // Also sent for an empty page so the refresh ends and the empty view updates
                            handler.sendEmptyMessage(1001);
                        } else if (code == 11006) {
                            // The handler gets no message here, so the list and the refresh
                            // indicator are left as they are.
                            Login.loginErrorFinish(getContext());
                        } else {
                            handler.sendEmptyMessage(1001);
                            // The server's msg text is shown to the user as a short toast.
                            String msg = json.getString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure still sends 1001, so the refresh or load-more indicator
                        // stops and any rows added before the failure are shown.
                        handler.sendEmptyMessage(1001);
                    }
                } else {
                    handler.sendEmptyMessage(1001);
                }
            }
        });
    }
}
