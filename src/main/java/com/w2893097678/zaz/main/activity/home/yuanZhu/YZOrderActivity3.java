/*
 * Shows the user's orders in four swipeable tabs. Each tab is a PullLoadMoreRecyclerView with its
 * own row list, adapter, page counter and server total, held in parallel arrays indexed 0 to 3.
 * The tab index is also the handler message code. httpData fetches one page for a tab with that
 * tab's filter, appends the parsed rows to its list and posts the index. The handler then redraws
 * that tab, completes its pull indicator and turns off load-more once the list holds the server's
 * total. Label clicks select a page, scrolling slides the underline one label width per page, and
 * onCreate requests page 1 for every tab.
 */
package com.w2893097678.zaz.main.activity.home.yuanZhu;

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

public class YZOrderActivity3 extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvWaitPay, tvWork, tvFinish, tvRefund, tvTitle;
    private TextView[] textViews;
    private View vLine;
    /**
     * Pixel width of one tab label, measured after layout; it stays 0 until the global layout
     * callback runs, so the underline cannot move before then.
     */
    private int width;
    private ViewPager viewPager;
    private FindPagerAdapter adapter;
    private List<View> list = new ArrayList<>();

    /**
     * Parallel per-tab arrays: index i in each refers to the same tab, and that same i is the
     * handler message code for the tab.
     */
    private PullLoadMoreRecyclerView[] recyclerViews = new PullLoadMoreRecyclerView[4];
    private List<Map<String, String>>[] lists = new List[4];
    private OrderAdapter2[] orderAdapters = new OrderAdapter2[4];

    private int count = 20;
    /**
     * Per-tab 1-based page last requested; each tab pages independently of the others.
     */
    private int[] page = new int[]{1, 1, 1, 1};
    /**
     * Per-tab order total taken from data.total; the handler compares the tab's list size against
     * it to end load-more.
     */
    private int[] allCount = new int[]{0, 0, 0, 0};
    private String DATA_URL = "https://orders.example/public/index.php/uapi/v4/member/myorder";
    @Override
    protected void setMyContentView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(YZOrderActivity3.this, true);
        // The layout is set here, after the status bar mode, since setMyContentView is left empty.
        setContentView(R.layout.activity_order_3);
        initView();
        initAdapter();
        initClick();
        // Once initAdapter has run, list holds the four page views, so this sends four requests,
        // each for page 1 of one tab.
        for (int i = 0; i < list.size(); i++) {
            httpData(i);
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.public_back);
        tvWaitPay = (TextView) findViewById(R.id.tv_wait_pay);
        tvWork = (TextView) findViewById(R.id.tv_work);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        vLine = (View) findViewById(R.id.v_line);
        viewPager = (ViewPager) findViewById(R.id.order_pager);
        // A limit of 3 keeps all four pages attached rather than recreating them while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Label order matches pager indices 0 to 3, which setTextView and onClick rely on.
        textViews = new TextView[]{tvWaitPay, tvWork, tvFinish, tvRefund};
        ViewTreeObserver vto = tvWork.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the width is read and applied only on the first
                // layout pass.
                tvWork.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = tvWork.getWidth();
                ViewGroup.LayoutParams lp = vLine.getLayoutParams();
                // The underline is sized to one label width; onPageScrolled places it as if every
                // label had this width.
                lp.width = width;
                vLine.setLayoutParams(lp);
            }
        });
        tvTitle.setText("我的订单");

    }

    private void initAdapter() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < recyclerViews.length; i++) {
            recyclerViews[i] = new PullLoadMoreRecyclerView(this);
            recyclerViews[i].setLayoutParams(params);
            recyclerViews[i].setLinearLayout();
            recyclerViews[i].setOverScrollMode(View.OVER_SCROLL_NEVER);
            lists[i] = new ArrayList<>();
            // Each adapter gets its tab's list by reference, so rows appended in httpData appear
            // after notifyDataSetChanged.
            orderAdapters[i] = new OrderAdapter2(lists[i], this);
            recyclerViews[i].setAdapter(orderAdapters[i]);
            // finalI captures the loop index for the listeners; a delete posts this tab's index,
            // so the handler redraws and re-checks load-more for that tab only.
            final int finalI = i;
            orderAdapters[i].setListener(new OrderAdapter2.OrderListener() {
                @Override
                public void deleteOrder(int index) {
                    lists[finalI].remove(index);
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
                // The left edge is width times the fractional position. Example: width 200,
                // position 1 and offset 0.5 give left 300 and right 500, halfway between the
                // second and third labels.
                vLine.setLeft((int) (width * positionOffset) + width * position);
                vLine.setRight((int) (width * positionOffset) + width + width * position);
            }

            @Override
            public void onPageSelected(int position) {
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
                    // Re-enables load-more, which the handler may have turned off once the list
                    // reached allCount, before clearing and fetching page 1.
                    recyclerViews[finalI].setHasMore(true);
                    page[finalI] = 1;
                    lists[finalI].clear();
                    orderAdapters[finalI].notifyDataSetChanged();
                    httpData(finalI);
                }

                @Override
                public void onLoadMore() {
                    // Advances only this tab's page; httpData's failure paths step it back when
                    // the page could not be read.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_back:
                finish();
                break;
            case R.id.tv_wait_pay:
                // Label clicks only change the page; highlighting and underline movement come from
                // the page change listener.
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
            default:
                break;
        }
    }

    private void setTextView(int index) {
        for (int i = 0; i < textViews.length; i++) {
            // Every label is reset to the unselected style first, so only the label at index keeps
            // the highlighted colour and bold face.
            textViews[i].setTextColor(Color.parseColor("#6F6F6F"));
            textViews[i].setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        textViews[index].setTextColor(Color.parseColor("#378EEF"));
        textViews[index].setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    private LinearLayoutManager getLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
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


    /**
     * Each tab adds its own filter to the shared parameters. label only names the request for
     * httpData; DATA_URL is the address used.
     */
    private void httpData(final int position) {
        HttpData httpData = new HttpData(this);
        // uploadData supplies the base parameters; this tab's page is added to them as a decimal
        // string.
        RequestParameters request = httpData.uploadData();
        request.put("page", page[position] + "");
        String label = "获取订单";
        // Positions outside 0 to 3 send only the base parameters and page, under the generic
        // label.
        if (position == 0) {
            label = "获取订单 待支付";
            request.put("pay", "0");
        } else if (position == 1) {
            label = "获取订单 服务中";
            // Tab 1 sends deliver as a comma-separated list of values together with pay 1; tab 3
            // sends refund the same way.
            request.put("deliver", "3,2,1,0");
            request.put("pay", "1");
        } else if (position == 2) {
            label = "获取订单  已完成";
            request.put("receive", "1");
        } else if (position == 3) {
            label = "获取订单  退款";
            request.put("refund", "1,2,3,4");
        }

        httpData.httpData(label, DATA_URL, request, false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject object_data = jsonObject.getJSONObject("data");
                    // Read before the rows, so the total is updated even if a later row fails to
                    // parse.
                    allCount[position] = object_data.getInt("total");
                    JSONArray array = object_data.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("order_no", object.getString("order_no"));
                        map.put("title", object.getString("title"));
                        map.put("id", object.getString("id"));
                        map.put("lid", object.getString("lid"));
                        map.put("uid", object.getString("uid"));
                        map.put("gid", object.getString("gid"));
                        map.put("oid", object.getString("oid"));
                        map.put("goods_type_en", object.getString("goods_type_en"));
                        map.put("payway", object.getString("payway"));
                        map.put("total", object.getString("total"));
                        map.put("addtime", object.getString("add_time"));
                        // The response keys lawyer and add_time are stored under lawyer_name and
                        // addtime in the row map.
                        map.put("lawyer_name", object.getString("lawyer"));
                        // face is stored as weburl concatenated with face, giving one combined
                        // string; every other value is kept as the server's raw string.
                        map.put("face", object.getString("weburl") + object.getString("face"));
                        map.put("phone", object.getString("phone"));
                        map.put("urgent", object.getString("urgent"));
                        map.put("icon", object.getString("icon"));
                        map.put("status", object.getString("status"));
                        map.put("ustatus", object.getString("ustatus"));
                        map.put("create", object.getString("create"));
                        map.put("pay", object.getString("pay"));
                        map.put("deliver", object.getString("deliver"));
                        map.put("receive", object.getString("receive"));
                        map.put("comment", object.getString("comment"));
                        map.put("refund", object.getString("refund"));
                        map.put("goods_name", object.getString("goods_name"));
                        lists[position].add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only pages above 1 are stepped back; page 1 stays 1, so a later refresh
                    // still asks for the first page.
                    if (page[position] > 1) page[position]--;
                }
                // Sent even after a parse failure so the tab's pull indicator completes. Rows
                // parsed before the failure stay in the list, and a load-more asks for the same
                // page again next time.
                handler.sendEmptyMessage(position);
            }

            @Override
            public void httpNo(String error) {
                // Failures also complete the indicator. allCount keeps its previous value, and a
                // load-more asks for the same page again next time.
                if (page[position] > 1) page[position]--;
                handler.sendEmptyMessage(position);
            }
        });

    }


    /**
     * Codes below 10 are treated as tab indices; httpData and the delete listeners post only 0 to
     * 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int n = msg.what;
            if (msg.what < 10) {
                // Example: allCount 45 with 40 rows leaves load-more on; when the next page adds 5
                // rows, the size reaches 45 and load-more turns off. A tab with total 0 and no
                // rows turns it off at once.
                if (lists[n].size() >= allCount[n]) {
                    recyclerViews[n].setHasMore(false);
                }
                orderAdapters[n].notifyDataSetChanged();
                // Ends whichever refresh or load-more is showing for that tab, after the adapter
                // has been told about the new rows.
                recyclerViews[n].setPullLoadMoreCompleted();
            }
        }
    };

}
