/*
 * Builds the tools page: a set of tiles that each open another screen, a list of recommended
 * lawyers, and a service feed that steps upward one row at a time. init finds the views, attaches
 * adapters and click handling, then starts two HTTP requests. Each success callback refills a
 * shared list (lawyerList or sList) and posts a message to handler, which redraws on the main
 * thread. For the feed, message 1004 adds one row per entry to llStatus, measures the first row as
 * itemHeight, doubles sList and starts a 1002 loop that scrolls recyclerStatus one row every three
 * seconds, jumping back to the top after each full pass. Swipe-to-refresh resets page and repeats
 * both requests, and onDestroy empties the handler queue.
 */
package com.w2893097678.zaz.main.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.tool.ToolLawyerAdapter;
import com.w2893097678.zaz.adapter.tool.ToolStatusAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.home.gj.FWSCActivity;
import com.w2893097678.zaz.main.activity.home.gj.FaWuActivity;
import com.w2893097678.zaz.main.activity.home.gj.FlpxActivity;
import com.w2893097678.zaz.main.activity.home.gj.HtmbActivity2;
import com.w2893097678.zaz.main.activity.home.gj.LSHActivity;
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.RewardSquareActivity;
import com.w2893097678.zaz.main.activity.home.gj.SpacialLaywerActivity;
import com.w2893097678.zaz.main.activity.home.gj.WsfwActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayQuickActivity3;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 工具页面
 *
 */
public class ToolActivity2 extends BaseActivity implements View.OnClickListener {


    /**
     * Clickable tiles; initClick binds each one to this activity, and onClick tells them apart by
     * view id.
     */
    private RelativeLayout rlMsg;
    private RelativeLayout kszx_layoutBtn;      //快速咨询
    private RelativeLayout ztls_layoutBtn;      //专题律师
    private RelativeLayout fwfw_layoutBtn;      //法律服务
    private RelativeLayout rl_flpx;             //培训
    private LinearLayout gj_lay_wsfw;
    private LinearLayout gj_lay_lsh;
    private LinearLayout gj_lay_fwsc;
    private LinearLayout gj_lay_htmb;

    /**
     * Holds one inflated row per feed entry. The rows are built in handler 1001 or 1004 and
     * removed by httpLawyerService before each reload; the first child supplies itemHeight, and
     * MyRun and task rotate the children.
     */
    private LinearLayout llStatus;

    private ToolStatusAdapter statusAdapter;
    /**
     * Feed entries, shared by the parsing callbacks, handler and statusAdapter. After 1001 or 1004
     * each entry is in it twice in a row (n entries become 2n), and the 1002 loop depends on that
     * layout.
     */
    private List<Map<String, String>> sList = new ArrayList<>();

    private RecyclerView recycler;
    private RecyclerView recyclerStatus;
    private ToolLawyerAdapter adapter;
    /**
     * Lawyer rows, each a map keyed username, face, province, city, area, online, price, status,
     * practicelaw, practicestartime, lawid and industry. The adapter is built over this list, so
     * it is cleared and refilled in place rather than replaced.
     */
    private List<Map<String, String>> lawyerList = new ArrayList<>();

    private SwipeRefreshLayout srl;

    /**
     * page and count are sent through uploadData. Page 1 makes the lawyer callbacks clear
     * lawyerList before adding, and swipe-to-refresh sets page back to 1.
     */
    private int page = 1;
    private int count = 10;
    private long time;
    /**
     * DATA_URL is read by httpData, SERVICE_URL by httpLawyerService for the feed, and LAWYER_URL
     * by httpLawyer for the lawyer list.
     */
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/do/Homepage.getdata2";
    private String SERVICE_URL = "https://api.example/public/index.php/uapi/v4/tool/get_active";
    private String LAWYER_URL = "https://api.example/public/index.php/uapi/v4/tool/getdata";
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_tool_2);
    }
    @Override
    public void init(Bundle savedInstanceState) {
        // The order matters: views must be found before initAdapter and initClick use them. The
        // requests go last because their callbacks touch srl, llStatus and both adapters.
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        MainService.setToolActivity2(this);

        initView();
        initAdapter();
        initClick();
        httpLawyer();
        httpLawyerService();

    }
    private void initView() {
        rlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        kszx_layoutBtn = (RelativeLayout) findViewById(R.id.kszx_layoutBtn);
        ztls_layoutBtn = (RelativeLayout) findViewById(R.id.ztls_layoutBtn);
        fwfw_layoutBtn = (RelativeLayout) findViewById(R.id.fwfw_layoutBtn);
        rl_flpx = (RelativeLayout) findViewById(R.id.rl_flpx);
        gj_lay_wsfw = (LinearLayout) findViewById(R.id.gj_lay_wsfw);
        gj_lay_lsh = (LinearLayout) findViewById(R.id.gj_lay_lsh);
        gj_lay_fwsc = (LinearLayout) findViewById(R.id.gj_lay_fwsc);
        gj_lay_htmb = (LinearLayout) findViewById(R.id.gj_lay_htmb);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recyclerStatus = (RecyclerView) findViewById(R.id.recycler_s);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        scroll = (MyScrollView) findViewById(R.id.scroll);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF0000"));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the lawyer callback drop old rows, while the feed
                // callback clears sList and llStatus on its own.
                page = 1;
                httpLawyer();
                httpLawyerService();
            }
        });
    }
    private void initAdapter() {
        // Turns off vertical scrolling of the lawyer list, so drags on it do not scroll the list
        // itself.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {//禁止上下滑动
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new ToolLawyerAdapter(lawyerList, this);
        recycler.setAdapter(adapter);

        // The feed's manager keeps the default vertical scrolling, which smoothScrollBy in the
        // 1002 step needs. A RuntimeException thrown during layout is logged and that layout pass
        // is dropped instead of ending the app.
        LinearLayoutManager manager1 = new LinearLayoutManager(this) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (RuntimeException e) {
                    Logger.e("  服务动态适配器出错，已捕捉异常 ");
                }

            }
        };
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerStatus.setLayoutManager(manager1);
        statusAdapter = new ToolStatusAdapter(sList, this);
        recyclerStatus.setAdapter(statusAdapter);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initClick() {
        rlMsg.setOnClickListener(this);
        kszx_layoutBtn.setOnClickListener(this);
        ztls_layoutBtn.setOnClickListener(this);
        fwfw_layoutBtn.setOnClickListener(this);
        rl_flpx.setOnClickListener(this);
        gj_lay_wsfw.setOnClickListener(this);
        gj_lay_lsh.setOnClickListener(this);
        gj_lay_fwsc.setOnClickListener(this);
        gj_lay_htmb.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every tile opens a screen. Only the quick-consult tile checks the saved login flag
        // first.
        switch (v.getId()) {
            case R.id.rl_msg:
                intent = new Intent(this, RewardSquareActivity.class);
                startActivity(intent);
                break;
            case R.id.kszx_layoutBtn:
                // Unless the "login" preference holds the string "login", the user goes to
                // LoginActivity instead of the payment screen. A missing preference reads as
                // empty, so it also leads to login.
                if (!SharedUtils.getStringPrefs(this, "login", "").equals("login")) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, ChoosePayQuickActivity3.class);
                    startActivity(intent);
                }
                break;
            case R.id.ztls_layoutBtn:
                intent = new Intent(this, SpacialLaywerActivity.class);
                startActivity(intent);
                break;
            case R.id.fwfw_layoutBtn:
                intent = new Intent(this, FaWuActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_flpx:
                intent = new Intent(this, FlpxActivity.class);
                startActivity(intent);
                break;
            case R.id.gj_lay_wsfw: //文书服务
                intent = new Intent(this, WsfwActivity.class);
                startActivity(intent);
                break;
            case R.id.gj_lay_lsh:   //律师函
                intent = new Intent(this, LSHActivity.class);
                startActivity(intent);
                break;
            case R.id.gj_lay_fwsc:  //法律市场
                intent = new Intent(this, FWSCActivity.class);
                startActivity(intent);
                break;
            case R.id.gj_lay_htmb:  //合同模板
                intent = new Intent(this, HtmbActivity2.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the paging request: page and count as decimal strings, plus regionid from the saved
     * p_id preference, which is empty when none is stored. With the defaults it sends page=1 and
     * count=10.
     */
    private RequestParameters uploadData() {
        String p_id = SharedUtils.getStringPrefs(this, "p_id", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("page", "" + page);
        parameters.put("count", "" + count);
        parameters.put("regionid", p_id);
        return parameters;
    }
    /**
     * Loads DATA_URL with the paging parameters. data.orderdynamic becomes feed entries in sList
     * and data.lawyer becomes lawyerList rows, and then message 1001 redraws both. On page 1 both
     * lists and llStatus are emptied first. Here face is stored without a weburl prefix and the
     * work time is read from worktime.
     */
    private void httpData() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("获取工具页面数据", DATA_URL, uploadData(), false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (page == 1) {
                        sList.clear();
                        lawyerList.clear();
                        llStatus.removeAllViews();
                    }
                    JSONObject obj = json.getJSONObject("data");
                    JSONArray orderdynamic = obj.getJSONArray("orderdynamic");
                    if (orderdynamic != null && orderdynamic.length() > 0) {
                        for (int i = 0; i < orderdynamic.length(); i++) {
                            JSONObject jsonObject = orderdynamic.getJSONObject(i);
                            String face = jsonObject.getString("face");
                            String username = jsonObject.getString("username");
                            String showmsg = jsonObject.getString("showmsg");
                            String showtime = jsonObject.getString("showtime");
                            String lid = jsonObject.getString("lid");
                            Map<String, String> map = new HashMap<>();
                            map.put("face", face);
                            map.put("username", username);
                            map.put("showmsg", showmsg);
                            map.put("showtime", showtime);
                            map.put("lid", lid);
                            sList.add(map);
                        }
                    }
                    JSONArray lawyer = obj.getJSONArray("lawyer");
                    if (lawyer != null && lawyer.length() > 0) {
                        for (int i = 0; i < lawyer.length(); i++) {
                            JSONObject item = lawyer.getJSONObject(i);
                            String username = item.getString("username");
                            String face = item.getString("face");
                            String province = item.getString("province");
                            String city = item.getString("city");
                            String area = item.getString("area");
                            String online = item.getString("online");
                            String price = item.getString("price");
                            String status = item.getString("status");
                            // The server's company, worktime and uid fields are stored under
                            // practicelaw, practicestartime and lawid, the same keys httpLawyer
                            // writes.
                            String practicelaw = item.getString("company");
                            String practicestartime = item.getString("worktime");
                            String lawid = item.getString("uid");
                            String industry = item.getString("industry");

                            Map<String, String> map = new HashMap<>();
                            map.put("username", username);
                            map.put("face", face);
                            map.put("province", province);
                            map.put("city", city);
                            map.put("area", area);
                            map.put("online", online);
                            map.put("price", price);
                            map.put("status", status);
                            map.put("practicelaw", practicelaw);
                            map.put("practicestartime", practicestartime);
                            map.put("lawid", lawid);
                            map.put("industry", industry);

                            lawyerList.add(map);
                        }
                    }
                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void httpNo(String jsonStr) {

            }
        });
    }
    // 服务动态
    private void httpLawyerService() {
        // Requests the feed without parameters. On success it replaces sList with the entries of
        // data, each face prefixed by that entry's weburl, and posts 1004 so handler rebuilds the
        // rows and restarts the carousel.
        HttpData httpData = new HttpData(this);
        httpData.httpData("服务动态", SERVICE_URL, null, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String jsonStr) {
                // Clearing before parsing also drops the second copy added by the previous 1004. A
                // refresh of 3 entries therefore yields 3 entries again, not 9, and llStatus does
                // not stack old rows.
                sList.clear();
                llStatus.removeAllViews();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray data = json.getJSONArray("data");
                    // A missing key makes getString throw, which ends the loop and skips 1004, so
                    // sList keeps only the entries parsed up to that point.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        String face = obj.getString("face");
                        String username = obj.getString("username");
                        String showmsg = obj.getString("showmsg");
                        String showtime = obj.getString("showtime");
                        String lid = obj.getString("lid");
                        String weburl = obj.getString("weburl");

                        Map<String, String> map = new HashMap<>();
                        map.put("face", weburl + face);
                        map.put("username", username);
                        map.put("showmsg", showmsg);
                        map.put("showtime", showtime);
                        map.put("lid", lid);
                        sList.add(map);
                    }
                    handler.sendEmptyMessage(1004);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void httpNo(String jsonStr) {
            }
        });
    }
    // 推荐律师
    private void httpLawyer() {
        // Requests recommended lawyers without parameters and reads data.list. company, work_time
        // and uid are stored as practicelaw, practicestartime and lawid. On success it posts 1005,
        // which stops the spinner and redraws the list.
        HttpData httpData = new HttpData(this);
        httpData.httpData("推荐律师", LAWYER_URL, null, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String jsonStr) {
                // Only page 1 starts from an empty list; any other page value appends to the
                // existing rows.
                if (page == 1) {
                    lawyerList.clear();
                }
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject obj = json.getJSONObject("data");
                    JSONArray list = obj.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        String username = item.getString("username");
                        // f is the "face" value with "weburl" put in front of it.
                        String weburl = item.getString("weburl");
                        String face = item.getString("face");
                        String f = weburl + face;

                        String province = item.getString("province");
                        String city = item.getString("city");
                        String area = item.getString("area");
                        String online = item.getString("online");
                        String price = item.getString("price");
                        String status = item.getString("status");
                        String practicelaw = item.getString("company");
                        String practicestartime = item.getString("work_time");
                        String lawid = item.getString("uid");
                        String industry = item.getString("industry");

                        Map<String, String> map = new HashMap<>();
                        map.put("username", username);
                        map.put("face", f);
                        map.put("province", province);
                        map.put("city", city);
                        map.put("area", area);
                        map.put("online", online);
                        map.put("price", price);
                        map.put("status", status);
                        map.put("practicelaw", practicelaw);
                        map.put("practicestartime", practicestartime);
                        map.put("lawid", lawid);
                        map.put("industry", industry);

                        lawyerList.add(map);
                    }
                    handler.sendEmptyMessage(1005);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void httpNo(String jsonStr) {
            }
        });
    }
    /**
     * Height in pixels of one feed row, measured from llStatus's first child in 1001 or 1004. It
     * is the distance of each 1002 step and the offset at which MyRun and task recycle a row; it
     * stays 0 until the first measurement.
     */
    private int itemHeight;

    /**
     * Created without a Looper, so it runs on the thread that builds the activity, the main
     * thread, where views and adapters may be changed. 1001 and 1004 rebuild the feed and start
     * the carousel, 1002 is one step, 1003 snaps to the top, and 1005 redraws the lawyer list.
     */
    private Handler handler = new Handler() {
        int i = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A RuntimeException in any branch is logged, and the rest of that branch is skipped.
            try {
                if (msg.what == 1001) {
                    // Only the 1001 and 1005 branches turn off the swipe-refresh spinner.
                    srl.setRefreshing(false);
                    adapter.notifyDataSetChanged(); // 刷新推荐律师
                    //服务动态
                    for (i = 0; i < sList.size(); i++) {
                        llStatus.addView(addView(sList.get(i)));
                    }

                    // The first row is measured with UNSPECIFIED specs, which gives its natural
                    // height with no parent limit, and every step uses that one height. With no
                    // rows, getChildAt(0) returns null and the measure call throws into the catch.
                    View inflate = llStatus.getChildAt(0);
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    inflate.measure(width, height);
                    itemHeight = inflate.getMeasuredHeight();

                    // Appending the list to itself doubles it: A, B, C becomes A, B, C, A, B, C.
                    // The carousel scrolls through the first copy, and since the second copy
                    // begins with the same rows, the later jump to position 0 leaves the same rows
                    // on screen.
                    sList.addAll(sList);
                    statusAdapter.notifyDataSetChanged();
                    scrollIndex = 0;
                    recyclerStatus.scrollToPosition(0);
                    handler.removeCallbacks(null);
                    // This drops the carousel's pending messages, an earlier 1002 or 1003 chain.
                    // Without it, each refresh would start another 1002 loop and the carousel
                    // would step twice as often.
                    handler.removeMessages(1003);
                    handler.removeMessages(1002);
                    // The first step comes 20 ms later, and each later step is queued 3000 ms
                    // after the one before.
                    handler.sendEmptyMessageDelayed(1002, 20);
                } else if (msg.what == 1002) {
                    recyclerStatus.smoothScrollBy(0, itemHeight);
                    scrollIndex++;
                    // sList.size() / 2 is the original entry count. With 3 entries (6 after
                    // doubling), the third step makes scrollIndex 3, resets it to 0 and queues
                    // 1003 for 200 ms later.
                    if (scrollIndex == sList.size() / 2) {
                        scrollIndex = 0;
                        handler.sendEmptyMessageDelayed(1003, 200);
                    }
                    // The next step is queued every time, including on a reset step, so the chain
                    // never ends on its own. Only removeMessages(1002) in 1001 or 1004, or
                    // onDestroy, stops it.
                    handler.sendEmptyMessageDelayed(1002, 3000);
                } else if (msg.what == 1003) {
                    // A jump without animation. The 200 ms delay gives the last smooth scroll time
                    // to run before the list snaps back.
                    recyclerStatus.scrollToPosition(0);
                } else if (msg.what == 1004) {
                    // An empty feed returns here, because there is no first row to measure; no
                    // rows are added and no new loop starts.
                    if (sList.size() == 0) {
                        return;
                    }
                    for (i = 0; i < sList.size(); i++) {
                        llStatus.addView(addView(sList.get(i)));
                    }

                    View inflate = llStatus.getChildAt(0);
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    inflate.measure(width, height);
                    itemHeight = inflate.getMeasuredHeight();


                    // The doubling and restart steps follow the 1001 branch.
                    sList.addAll(sList);
                    statusAdapter.notifyDataSetChanged();
                    scrollIndex = 0;
                    recyclerStatus.scrollToPosition(0);
                    handler.removeCallbacks(null);
                    handler.removeMessages(1003);
                    handler.removeMessages(1002);
                    handler.sendEmptyMessageDelayed(1002, 20);
                } else if (msg.what == 1005) { // 推荐律师
                    // Touches only the lawyer list; the feed and its carousel keep running.
                    srl.setRefreshing(false);
                    adapter.notifyDataSetChanged();// 刷新推荐律师
                }
            } catch (RuntimeException e) {
                Logger.e("  handler捕捉异常 ");
            }
        }

    };

    /**
     * MyRun reposts itself on mHandler every 10 ms, so once posted it runs until it is removed
     * from mHandler.
     */
    private MyRun myRun = new MyRun();
    private Handler mHandler = new Handler();
    /**
     * The MyScrollView that MyRun and task move one pixel at a time.
     */
    private MyScrollView scroll;

    /**
     * Steps taken by the 1002 loop since the last reset, counting from 0 up to the original entry
     * count.
     */
    private int scrollIndex;

    /**
     * Inflates one feed row without a parent, so layout attributes on the row's root are not
     * applied. It fills avatar, name, time and message from the entry map. The final map is
     * captured, so each row's tap opens LawyerActivity with that row's own lid as lawyerid.
     */
    public View addView(final Map<String ,String> map) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.fragment_homepage_gj_item_info, null);
        RoundedImageView item_img = (RoundedImageView)inflate. findViewById(R.id.item_img);
        TextView item_nameTv = (TextView)inflate. findViewById(R.id.item_nameTv);
        TextView item_time = (TextView)inflate. findViewById(R.id.item_time);
        TextView item_content = (TextView)inflate. findViewById(R.id.item_content);
        // Picasso loads the image in the background, so the avatar appears after the row has been
        // added.
        Picasso.with(this).load(map.get("face")).into(item_img);
        item_nameTv.setText(map.get("username"));
        item_time.setText(map.get("showtime"));
        item_content.setText(map.get("showmsg"));

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LawyerActivity.class); //服务动态 跳转律师详情
                intent.putExtra("lawyerid", map.get("lid"));
                startActivity(intent);
            }
        });
        return inflate;
    }

    /**
     * These lifecycle overrides only call the superclass and log.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.e(" ToolActivity  onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.e(" ToolActivity  onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e(" ToolActivity  onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e(" ToolActivity  onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the status carousel's 1002/1003 chain with the page.
        handler.removeCallbacksAndMessages(null);
    }

    Timer timer = new Timer();
    /**
     * Does the same one-pixel step as MyRun, but a Timer runs it on its own background thread, so
     * the body moves to the UI thread with runOnUiThread before touching views.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int scrollY = scroll.getScrollY();
                    Logger.e("scrollY="+scrollY);
                    Logger.e("h="+itemHeight);
                    // Once a full row has scrolled past, the top row moves to the end and the
                    // offset resets. With itemHeight 100, rows A, B, C at scrollY 100 become B, C,
                    // A, and the view is then scrolled to 1.
                    if (scrollY >= itemHeight) {
                        View childAt = llStatus.getChildAt(0);
                        llStatus.removeViewAt(0);
                        llStatus.addView(childAt);
                        scrollY = 0;
                    }
                    scroll.scrollTo(0, scrollY + 1);
                    scrollY = scroll.getScrollY();

                    Logger.e("scrollY="+scrollY);
                }
            });

        }
    };

    /**
     * Animates llStatus alpha from 1 to 1, repeating forever in 20 ms cycles, so the view never
     * changes; the listener only logs each callback.
     */
    private void animator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(llStatus, "alpha", 1, 1);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(20);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.e("animator   onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.e("animator   onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.e("animator   onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.e("animator   onAnimationRepeat");
            }
        });
    }

    /**
     * One tick of a pixel-by-pixel ticker. It scrolls down 1 px, and once a full itemHeight has
     * passed it moves the first llStatus child to the end and restarts from 0, then queues the
     * next tick 10 ms later. Moving the row while the offset drops by the same amount keeps the
     * on-screen content in place.
     */
    class MyRun implements Runnable {

        @Override
        public void run() {
            int scrollY = scroll.getScrollY();

            Logger.e("scrollY="+scrollY);
            Logger.e("h="+itemHeight);

            if (scrollY >= itemHeight) {
                View childAt = llStatus.getChildAt(0);
                llStatus.removeViewAt(0);
                llStatus.addView(childAt);
                scrollY = 0;
            }
            scroll.scrollTo(0, scrollY + 1);

            mHandler.postDelayed(myRun, 10);
        }
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long back_time = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back exits only on a second press within 2000 ms. Presses at 10000 and 11500 ms finish
        // the activity; presses at 10000 and 12500 ms show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long timeMillis = System.currentTimeMillis();

            if (timeMillis - back_time > 2000) {
                back_time = timeMillis;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
        return false;
    }
}
