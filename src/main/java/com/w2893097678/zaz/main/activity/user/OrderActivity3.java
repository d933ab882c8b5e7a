/*
 * Shows the user's orders in four swipeable tabs: awaiting payment, in service, finished and
 * refund. Each tab is a pull-to-refresh, load-more list with its own row list, adapter, page
 * counter and server total, all kept at the same array index. onCreate builds the views and then
 * requests page 1 for every tab. httpData posts a filtered request, and its callback appends the
 * parsed orders to that tab's list and messages the handler with the tab index; the handler then
 * refreshes the adapter and ends the spinner. The header texts and the underline follow the pager,
 * and a refresh, a deleted order or a refund result resets the affected tabs.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.bidu.FindPagerAdapter;
import com.w2893097678.zaz.adapter.user.OrderAdapter2;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity3 extends BaseActivity implements View.OnClickListener {
    
    private ImageView ivBack;
    
    private TextView tvWaitPay;
    private TextView tvWork;
    private TextView tvFinish;
    private TextView tvRefund;
    /**
     * Header order matches the page indexes 0 to 3, which setTextView relies on when it highlights
     * the selected page.
     */
    private TextView[] textViews;
    
    private ViewPager viewPager;
    /**
     * Page views in pager order; after initAdapter it holds four entries, and its size drives the
     * loops in onCreate and newOrder.
     */
    private List<View> list = new ArrayList<>();
    /**
     * This array and lists, orderAdapters, page and allCount are all indexed by tab, so index i
     * always refers to the same tab.
     */
    private PullLoadMoreRecyclerView[] recyclerViews = new PullLoadMoreRecyclerView[4];
    private FindPagerAdapter adapter;
    
    private TextView tvTitle;
    
    private List<Map<String, String>>[] lists = new List[4];    //数据源
    /**
     * Each adapter is built over the very list at the same index, so changing lists[i] and then
     * notifying orderAdapters[i] is how a page updates.
     */
    private OrderAdapter2[] orderAdapters = new OrderAdapter2[4];
    
    private View vLine;     //进度条
    /**
     * Header width in pixels, measured on the first layout; until then it is 0, so onResume does
     * nothing and the underline offsets come out as 0.
     */
    private int width = 0;
    
    private boolean isFirstLayout = true;
    
    private int count = 20;
    /**
     * A 1-based page number per tab, sent with each request; a refresh sets it back to 1 and
     * load-more increments it.
     */
    private int[] page = {1, 1, 1, 1};
    /**
     * The server-reported total for each tab, taken from data.total; the handler compares it with
     * the number of rows loaded.
     */
    private int[] allCount = {0, 0, 0, 0};
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/member/myorder";
    
    @Override
    protected void setMyContentView() {
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Moving to page 0 without animation and then back to n makes the pager scroll again, so
        // onPageScrolled places vLine under the current tab.
        if (viewPager != null && width > 0) {
            int n = viewPager.getCurrentItem();
            Logger.e("  检测viewpager在哪里=  " + n);
            Logger.e("  位置 " + width * n);
            viewPager.setCurrentItem(0, false);
            
            viewPager.setCurrentItem(n);
            
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        setContentView(R.layout.activity_order_3);
        initView();
        initAdapter();
        initClick();
        
        // Starts one request per tab at once; this only works after initAdapter, because list is
        // empty until then.
        for (int i = 0; i < list.size(); i++) {
            httpData(i);
        }
    }
    
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvWaitPay = (TextView) findViewById(R.id.tv_wait_pay);
        tvWork = (TextView) findViewById(R.id.tv_work);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        vLine = findViewById(R.id.v_line);
        viewPager = (ViewPager) findViewById(R.id.order_pager);
        // A limit of 3 keeps all four pages alive, so swiping between tabs keeps their loaded rows
        // and scroll positions.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        textViews = new TextView[]{tvWaitPay, tvWork, tvFinish, tvRefund};
        
        ViewTreeObserver vto = tvWork.getViewTreeObserver();//获取ViewTreeObserver
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the width is read on the first layout only. isFirstLayout guards the
                // resize as well.
                tvWork.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // getWidth returns 0 before layout, which is why the width is read inside this
                // callback.
                width = tvWork.getWidth();
                Logger.e("   获取基础线宽度  " + width);
                if (isFirstLayout) {
                    Logger.e("   获取基础线宽度  " + width);
                    isFirstLayout = false;
                    // The underline is made exactly one header wide, matching the width-sized
                    // steps by which onPageScrolled moves it.
                    ViewGroup.LayoutParams params = vLine.getLayoutParams();
                    params.width = width;
                    vLine.setLayoutParams(params);
                    
                }
                
            }
        });
        tvTitle.setText("我的订单");
        
    }
    
    private void initAdapter() {
        // This single params object is shared by all four pages.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < recyclerViews.length; i++) {
            recyclerViews[i] = new PullLoadMoreRecyclerView(this);
            recyclerViews[i].setLayoutParams(params);
            recyclerViews[i].setLinearLayout();
            recyclerViews[i].setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
            lists[i] = new ArrayList<>();
            orderAdapters[i] = new OrderAdapter2(lists[i], this);
            recyclerViews[i].setAdapter(orderAdapters[i]);
            
            // Copies the loop index into a final variable so each anonymous listener remembers its
            // own tab.
            final int finalI = i;
            orderAdapters[i].setListener(new OrderAdapter2.OrderListener() {
                @Override
                public void deleteOrder(int position) {
                    // Removes the row from this tab's list and sends the tab index to the handler,
                    // which notifies the adapter and rechecks the load-more limit.
                    lists[finalI].remove(position);
                    handler.sendEmptyMessage(finalI);
                }
            });
            list.add(recyclerViews[i]);
        }
        
        adapter = new FindPagerAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.e(" position " + position);
                Logger.e(" positionOffset " + positionOffset);
                // Moves the underline by whole header widths plus the scroll fraction; for
                // example, width 200, position 1 and offset 0.5 give left 300 and right 500.
                vLine.setLeft((int) (width * positionOffset) + width * position);
                vLine.setRight((int) (width * positionOffset) + width + width * position);
            }
            
            @Override
            public void onPageSelected(int position) {
                // Called on both swipe and header click, so the header styling follows whichever
                // page ends up selected.
                setTextView(position);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        for (int i = 0; i < recyclerViews.length; i++) {
            final int finalI = i;
            recyclerViews[finalI].setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                    // Re-enables load-more, resets to page 1, and clears and notifies before the
                    // request so stale rows disappear straight away.
                    recyclerViews[finalI].setHasMore(true);
                    page[finalI] = 1;
                    lists[finalI].clear();
                    orderAdapters[finalI].notifyDataSetChanged();
                    httpData(finalI);
                }
                
                @Override
                public void onLoadMore() {
                    // The page is advanced before the request so that httpData sends the next page
                    // number.
                    page[finalI]++;
                    httpData(finalI);
                }
            });
        }
        
    }
    
    private void initClick() {
        ivBack.setOnClickListener(this);
        tvWaitPay.setOnClickListener(this);
        tvWork.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        // Each header id maps to the page index in textViews order; setCurrentItem animates the
        // change, and onPageSelected then restyles the headers.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wait_pay:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_work:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_finish:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_refund:
                viewPager.setCurrentItem(3);
                break;
        }
    }
    
    
    /**
     * Resets all four headers to normal and then highlights only the one at index, which must be 0
     * to 3.
     */
    private void setTextView(int index) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(Color.parseColor("#6F6F6F"));
            textViews[i].setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        textViews[index].setTextColor(Color.parseColor("#378EEF"));
        textViews[index].setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
    
    private LinearLayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }
    
    private void getData(List<Map<String, String>> list) {
        Map<String, String> map = new HashMap<>();
        
        map.put("id", "id");
        map.put("order_no", "order_no");
        map.put("price", "price");
        map.put("total", "total");
        map.put("gid", "gid");
        map.put("uid", "uid");
        map.put("lid", "lid");
        map.put("create", "create");
        map.put("pay", "pay");
        map.put("deliver", "deliver");
        map.put("receive", "receive");
        map.put("status", "status");
        map.put("ustatus", "ustatus");
        map.put("refund", "refund");
        map.put("title", "title");
        map.put("describe", "describe");
        map.put("comment", "comment");
        map.put("addtime", "addtime");
        map.put("goods_type_en", "goods_type_en");
        map.put("phone", "phone");
        map.put("nickname", "nickname");
        map.put("face", "face");
        map.put("weburl", "weburl");
        map.put("port", "port");
        
        map.put("oid", "oid");
        list.add(map);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RefundActivity answers 1001 once a refund is asked for; the tabs then reload.
        if (requestCode == 1001 && resultCode == 1001) newOrder();
    }
    
    /**
     * Does the same reset as a pull-to-refresh, but for every tab, and then reloads page 1 of
     * each.
     */
    public void newOrder() {
        for (int i = 0; i < list.size(); i++) {
            recyclerViews[i].setHasMore(true);
            page[i] = 1;
            lists[i].clear();
            orderAdapters[i].notifyDataSetChanged();
            httpData(i);
        }
    }
    
    /**
     * position picks the tab's filter. label only names the request for HttpData, which
     * always goes to DATA_URL. Filter values are comma-separated lists sent as strings.
     */
    private void httpData(final int position) {
        // Each request gets its own HttpData, so its listener reports back to the tab captured in
        // position.
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = httpData.uploadData();
        // The page is sent as a string; the filters below choose which orders the tab receives.
        parameters.put("page", "" + page[position]);
        
        String label = "获取订单";
        if (position == 0) {
            label = "获取订单 待支付";
            parameters.put("pay", "0");
        } else if (position == 1) {
            label = "获取订单 服务中";
            parameters.put("deliver", "3,2,1,0");
            parameters.put("pay", "1");
        } else if (position == 2) {
            label = "获取订单  已完成";
            parameters.put("receive", "1");
        } else if (position == 3) {
            label = "获取订单  退款";
            parameters.put("refund", "1,2,3,4");
        }
        httpData.httpData(label, DATA_URL, parameters, false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Stored before parsing the list, so the handler can compare the number of
                    // loaded rows with the server total.
                    allCount[position] = data.getInt("total");
                    JSONArray array = data.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject order = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("order_no", order.getString("order_no"));
                        map.put("title", order.getString("title"));
                        map.put("id", order.getString("id"));
                        map.put("lid", order.getString("lid"));
                        map.put("uid", order.getString("uid"));
                        map.put("gid", order.getString("gid"));
                        map.put("oid", order.getString("oid"));
                        map.put("goods_type_en", order.getString("goods_type_en"));
                        map.put("payway", order.getString("payway"));
                        map.put("total", order.getString("total"));
                        // Some keys are renamed here (add_time becomes addtime, lawyer becomes
                        // lawyer_name); the row map passed on to RefundActivity is read under
                        // these names.
                        map.put("addtime", order.getString("add_time"));
                        map.put("lawyer_name", order.getString("lawyer"));
                        // Image fields are stored as the weburl prefix joined with the relative
                        // path from the response.
                        map.put("face", order.getString("weburl") + order.getString("face"));
                        map.put("phone", order.getString("phone"));
                        map.put("urgent", order.getString("urgent"));
                        map.put("icon", order.getString("weburl") + order.getString("icon"));
                        map.put("status", order.getString("status"));
                        map.put("ustatus", order.getString("ustatus"));
                        map.put("create", order.getString("create"));
                        map.put("pay", order.getString("pay"));
                        map.put("deliver", order.getString("deliver"));
                        map.put("receive", order.getString("receive"));
                        map.put("comment", order.getString("comment"));
                        map.put("refund", order.getString("refund"));
                        map.put("goods_name", order.getString("goods_name"));
                        
                        // If any field is missing, getString throws and the loop stops; rows
                        // already appended stay in the list.
                        lists[position].add(map);
                        
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException, so the spinner always stops and whatever was
                // parsed is shown.
                handler.sendEmptyMessage(position);
            }
            
            @Override
            public void httpNo(String no) {
                // On failure the list is left unchanged; the message only ends the refresh or
                // load-more spinner.
                handler.sendEmptyMessage(position);
            }
        });
    }
    
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main looper where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the tab index sent by httpData or deleteOrder.
            if (msg.what < 10) {
                // For example, with allCount 25: after 20 rows load-more stays on, and once 25
                // rows are loaded it is switched off.
                if (lists[msg.what].size() >= allCount[msg.what]) {
                    recyclerViews[msg.what].setHasMore(false);
                }
                orderAdapters[msg.what].notifyDataSetChanged();
                // Ends both the pull-to-refresh and the load-more indicators for that tab.
                recyclerViews[msg.what].setPullLoadMoreCompleted();
            }
            
        }
    };
}
