/*
 * Lists reward questions from the server in a pull-to-refresh, load-more list and filters them by
 * keyword, industry category, area and order-taking consent. Each filter control stores its value
 * in a field and calls notifyData, which restarts at page 1 and empties the list; httpData then
 * sends every filter with the page number. Replies append rows to the shared list and post message
 * codes to the handler, which refreshes the adapters and stops load-more once the server's total
 * is reached. showStatus and showLayout track which of the three filter tabs has its panel or
 * picker open. The submit button leads either to login or to posting a question, and a matching
 * result from posting reloads the list.
 */
package com.w2893097678.zaz.main.activity.home.gj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.tool.ClassAdapter;
import com.w2893097678.zaz.adapter.tool.RewardSquareAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.home.gj.msg.ReleaseMsgActivity;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.areachoese.AreaChoessUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardSquareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three ids come from the area picker, and httpData sends them under the province_cn,
     * city_cn and area_cn keys.
     */
    private String provinceId = "";//省份 id
    private String cityId = "";//市  id
    private String areaId = "";//区域 id
    private String myAddress;//地址
    private LinearLayout llClass;
    private LinearLayout llAddress;
    private LinearLayout llAgree;
    private TextView tvClass;
    private TextView tvAddress;
    private TextView tvAgree;
    /**
     * Filter tab labels in the order class, address, agree. showChooseView indexes them 0 to 2,
     * and each showLayout code 1 to 3 maps to index code minus one.
     */
    private TextView[] textViews;
    private LinearLayout layoutClass;
    private RecyclerView recycler;
    private LinearLayout layoutAgree;
    private TextView tvChooseAgree;
    private TextView tvChooseAgreeNo;
    private EditText etContent;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvShow;
    private PullLoadMoreRecyclerView recyclerView;
    private RewardSquareAdapter adapter;
    private TextView tvSubmit;

    private List<Map<String, String>> list = new ArrayList<>();
    private List<Map<String, String>> goodsAt = new ArrayList<>();
    private ClassAdapter goodAtAdapter;

    private int isAgree;//是否同意平台接单
    private OptionsPickerView pickerView;
    private String status = "";//是否同意平台接单  2.同意接单   1.不同意接单
    private String describe = "";//搜索关键字
    private String goods_type_id = "";//行业分类 id
    private String province_cn = "";//省份名称
    private String city_cn = "";//市名称
    private String area_cn = "";//区域名称
    /**
     * 0 when no tab is open; otherwise the showLayout code of the open one (1 class, 2 address, 3
     * agree).
     */
    private int showStatus = 0;//显示界面的id
    /**
     * Total number of matching questions reported by the last successful reply. The handler
     * compares the loaded row count against it.
     */
    private int allCount;

    private String CLASS_URL = "https://api.example/public/index.php/uapi/v4/home/showall";
    private int page =1;
    private int count = 20;
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/question/showquestion";
    private AreaChoessUtil areaChoessUtil;

    /**
     * Left empty; the layout is set in onCreate instead.
     */
    @Override
    protected void setMyContentView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true);
        setContentView(R.layout.activity_reward_square);
        // Views are looked up only after the layout is set. The adapters must exist before
        // httpClass and httpData post results that refresh them.
        initView();
        initAdapter();
        initClick();
        httpClass();
        httpData();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_header_back);
        tvTitle = findViewById(R.id.tv_title);
        tvShow = findViewById(R.id.tv_show);
        tvSubmit = findViewById(R.id.tv_submit);
        recyclerView = findViewById(R.id.plm_recycler);
        llClass = findViewById(R.id.ll_class);
        llAddress = findViewById(R.id.ll_address);
        llAgree = findViewById(R.id.ll_agree);
        tvClass = findViewById(R.id.tv_class);
        tvAddress = findViewById(R.id.tv_address);
        tvAgree = findViewById(R.id.tv_agree);
        etContent = findViewById(R.id.et_content);
        layoutClass = findViewById(R.id.layout_class);
        recycler = findViewById(R.id.recycle);
        layoutAgree = findViewById(R.id.layout_agree);
        tvChooseAgree = findViewById(R.id.tv_choose_agree);
        tvChooseAgreeNo = findViewById(R.id.tv_choose_agree_no);

        textViews = new TextView[]{tvClass,tvAddress,tvAgree};

        tvTitle.setText("留言咨询");

       etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
               // 发送键或回车键触发按关键字搜索
               if (actionId == EditorInfo.IME_ACTION_SEND
                       || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                   describe = etContent.getText().toString().trim();
                 notifyData();
                   return true;
               }
               return false;
           }
       });
    }

    private void initAdapter() {
        recyclerView.setLinearLayout();
        recyclerView.setColorSchemeResources(R.color.red);
        adapter = new RewardSquareAdapter(list,this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Same reset as notifyData: back to page 1 with an empty list, and load-more
                // switched back on in case the last total had been reached.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                recyclerView.setHasMore(true);
                httpData();
            }
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and httpNo steps it back if the request
                // fails.
                page++;
                httpData();
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(manager);
        goodAtAdapter = new ClassAdapter(goodsAt,this);
        recycler.setAdapter(goodAtAdapter);
        goodAtAdapter.setListener(new ClassAdapter.Listener() {
            @Override
            public void onItem(int position) {
                // The tapped row's id becomes the category filter. showLayout(-1) never equals an
                // open code, so it closes every panel and resets the tabs before the reload.
                goods_type_id = goodsAt.get(position).get("id");
                showLayout(-1);
                notifyData();
            }
        });

    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        llClass.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llAgree.setOnClickListener(this);
        tvChooseAgree.setOnClickListener(this);
        tvChooseAgreeNo.setOnClickListener(this);
        layoutAgree.setOnClickListener(this);
        layoutClass.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden before any click is handled; with no focused view a null
        // token is passed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.ll_class:
                showLayout(1);
                break;
            case R.id.ll_address:
                showLayout(2);
                break;
            case R.id.ll_agree:
                showLayout(3);
                break;
            case R.id.tv_submit:
                // Posting requires the "login" preference to hold the string "login". Otherwise
                // the login screen opens, and nothing is reloaded when it returns.
                if (!SharedUtils.getStringPrefs(this, "login", "").equals("login")) {
                    // 去登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,ReleaseMsgActivity.class);
                    // Request code 2000 is the one checked in onActivityResult.
                    startActivityForResult(intent, 2000);
                }
                break;
            case R.id.layout_class:
            case R.id.layout_agree:
                // A tap on either panel's backdrop closes whatever is open. When nothing is open,
                // it only resets the tabs.
                showLayout(0);
                break;
            case R.id.tv_choose_agree:
                // Choice 1 is the agree button and stores status "2"; choice 2 stores "1".
                isAgree(1);
                break;
            case R.id.tv_choose_agree_no:
                isAgree(2);
                break;

        }

    }

    /**
     * 点击底部弹出栏
     */
    private void showLayout(int status) {
        // Tapping the tab that is already open closes it. For example, with showStatus 1 and
        // status 1 the class panel is hidden, the tabs are reset and showStatus returns to 0. In
        // this method the parameter status shadows the consent filter field.
        if (status == showStatus) {
            showChooseView(-1);
            showStatus = 0;
            if (status == 1) {
                layoutClass.setVisibility(View.GONE);
            } else if (status == 2) {
                if (pickerView!=null) {
                    pickerView.dismiss();
                }
            } else if (status == 3) {
                layoutAgree.setVisibility(View.GONE);
            }
        } else {

            // Any other code switches the open tab. The picker and both panels are closed first so
            // that at most one is open, and then the chosen one is shown. Codes 0 and -1 open
            // nothing and end with showStatus 0 through showChooseView(-1).
            showStatus = status;
            if (pickerView!=null) {
                pickerView.dismiss();
            }
            layoutClass.setVisibility(View.GONE);
            layoutAgree.setVisibility(View.GONE);
            if (status == 1) {
                layoutClass.setVisibility(View.VISIBLE);
                showChooseView(0);
            } else if (status == 2) {
                chooseAddress();
                showChooseView(1);
            } else if (status == 3) {
                layoutAgree.setVisibility(View.VISIBLE);
                showChooseView(2);
            } else {
                showChooseView(-1);
            }
        }
    }

    /**
     * 表格点击后改变
     * @param position
     */
    private void showChooseView(int position) {
        // Each tab is first reset to grey with the default icon at the right of its text, and then
        // the one at position is highlighted.
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(Color.parseColor("#333333"));
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.chat_z);
            textViews[i].setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
        }
        if (position==-1) {
            // Besides resetting the colours, -1 also clears showStatus. Callers such as the
            // picker's dismiss listener rely on this.
            showStatus = 0;
        } else {
            textViews[position].setTextColor(Color.parseColor("#3796F0"));
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.reward_choose_3);
            textViews[position].setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
        }
    }

    /**
     * 选择地址
     */
    private void chooseAddress() {
        onClickAddress();
    }

    /**
     * 地址选择器
     */
    private void onClickAddress() {
        // A new picker helper is built each time the address tab opens.
        areaChoessUtil = new AreaChoessUtil(this);
        areaChoessUtil.setPick(new AreaChoessUtil.ChoessPick() {
            @Override
            public void getData(String zydqStr, String province, String city, String area) {
                provinceId = province;
                cityId = city;
                areaId = area;
                myAddress = zydqStr;
                showChooseView(-1);
                notifyData();
            }
        });
        // Both counts are read from preferences with a default of 0 and passed unchanged to
        // showPickerView.
        int pCount = SharedUtils.getIntPrefs(getContext(), "pCount", 0);
        int cCount = SharedUtils.getIntPrefs(getContext(), "cCount", 0);
        areaChoessUtil.setListener(new BasePickerView.Listener() {
            @Override
            public void dismiss() {
                // Closing the picker without a pick still resets the tabs and showStatus. The next
                // tap on the address tab therefore opens the picker again instead of taking the
                // close branch.
                showChooseView(-1);
            }
        });
        areaChoessUtil.showPickerView(pCount, cCount);
    }


    /**
     * 选择是否同意平台接单
     * @param choice
     */
    private void isAgree(int choice) {
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.reward_argee_3);
        if (choice == 1) {
            tvChooseAgreeNo.setTextColor(Color.parseColor("#333333"));
            tvChooseAgreeNo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvChooseAgree.setTextColor(Color.parseColor("#3997F0"));
            tvChooseAgree.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
            status = "2";
        } else {
            tvChooseAgree.setTextColor(Color.parseColor("#333333"));
            tvChooseAgree.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvChooseAgreeNo.setTextColor(Color.parseColor("#3997F0"));
            tvChooseAgreeNo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
            status = "1";
        }
        // The panel is closed and the list reloaded with the new consent value.
        showLayout(-1);
        notifyData();
    }

    private void httpClass() {
        HttpData httpData = new HttpData(this);
        // Categories are fetched once, from onCreate, and accumulate in goodsAt.
        httpData.httpData("获取行业分类",CLASS_URL,httpData.uploadData(),false,false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", itemObject.getString("id"));
                        map.put("status", itemObject.getString("status"));
                        map.put("iid", itemObject.getString("iid"));
                        map.put("name", itemObject.getString("name"));
                        // Every category starts with choose set to "0".
                        map.put("choose", "0");
                        goodsAt.add(map);
                    }
                    // The category grid is refreshed through the handler as message 1003.
                    handler.sendEmptyMessage(1003);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {

            }
        });
    }


    private void httpData() {
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = httpData.uploadData();
        // The page is sent as text, and every filter is sent even when it is empty.
        parameters.put("page", "" + page);
        parameters.put("keywords", describe);
        parameters.put("goods_type_id", goods_type_id);
        parameters.put("province_cn", provinceId);
        parameters.put("city_cn", cityId);
        parameters.put("area_cn", areaId);
        parameters.put("status", status);
        boolean loading = false;
        // The loading flag is true only for page 1, so load-more requests pass false.
        if (page==1) {
            loading = true;
        }
        httpData.httpData("获取悬赏问题", DATA_URL, parameters, loading);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject dataObject = object.getJSONObject("data");
                    // This total drives the load-more cutoff in the handler.
                    allCount = dataObject.getInt("total");
                    JSONArray array = dataObject.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject itemObject = array.getJSONObject(i);
                        map.put("id", itemObject.getString("id"));
                        map.put("uid", itemObject.getString("uid"));
                        map.put("describe", itemObject.getString("describe"));
                        map.put("read_num", itemObject.getString("read_num"));
                        // The server's add_time is stored under the addtime key.
                        map.put("addtime", itemObject.getString("add_time"));
                        map.put("status", itemObject.getString("status"));
                        map.put("pay_coin", itemObject.getString("pay_coin"));
                        map.put("lid", itemObject.getString("lid"));
                        // The three area names are joined with single spaces, so the names a, b
                        // and c give "a b c".
                        map.put("address", itemObject.getString("province_cn") + " " +
                                itemObject.getString("city_cn") + " " + itemObject.getString("area_cn"));
                        map.put("nickname", itemObject.getString("nickname"));
                        map.put("weburl", itemObject.getString("weburl"));
                        map.put("face", itemObject.getString("face"));
                        map.put("type_cn", itemObject.getString("type_cn"));
                        map.put("answer", itemObject.getString("answer"));
                        list.add(map);
                    }
                    // Message 1001 makes the handler refresh the list and decide whether more
                    // pages remain.
                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {
                // A failure only ends the refresh/load indicator. The rows already loaded stay, and
                // a failed load-more asks for the same page again next time.
                if (page > 1) page--;
                handler.sendEmptyMessage(1002);
            }
        });

    }


    /**
     * Every filter change comes through here, so a result always starts at page 1 and uses the
     * current values of all filter fields.
     */
    private void notifyData() {
        page =1;
        // The list is emptied before the request, so it stays empty until the response arrives;
        // the adapter is told at once, so no old row is left to tap.
        list.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setHasMore(true);
        httpData();
    }

    /**
     * Created with the activity on the UI thread, so every branch runs there. 1001 means rows were
     * loaded, 1002 means the request failed and 1003 means categories were loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                adapter.notifyDataSetChanged();
                recyclerView.setPullLoadMoreCompleted();
                // With a total of 45, pages adding 20, 20 and 5 rows bring the size to 45 and
                // load-more is turned off. An empty result with total 0 turns it off at once.
                if (list.size() >=allCount) {
                    recyclerView.setHasMore(false);
                }
            } else if (msg.what== 1002) {
                // A failure still notifies the adapter, which keeps it in step with a list that
                // notifyData or onRefresh may have just emptied.
                recyclerView.setPullLoadMoreCompleted();
                adapter.notifyDataSetChanged();
            } else if (msg.what== 1003) {
                goodAtAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.e(" requestCode= " + requestCode + "            resultCode= " + resultCode);
        // Only result code 1000 from the posting screen, under request 2000, reloads the list from
        // page 1.
        if (requestCode == 2000 && resultCode == 1000) {
            notifyData();
        }
    }
}
