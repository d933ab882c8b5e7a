/*
 * Shows a paged list of legal provisions under a banner image, with pull-to-refresh, a keyword
 * search box, and loading of further pages when the scroll view is released at its bottom. Browse
 * requests (httpData) and search requests (httpSearch) both append rows to the shared list the
 * adapter shows. Whether key_words is empty decides which of the two a load-more gesture calls.
 * Replies post 1001 or 1002 to the handler, which hides the load-more footer or the refresh
 * spinner, rolls page back after an empty request, and redraws. Refresh and a new search clear the
 * list and restart at page 1.
 */
package com.w2893097678.zaz.main.activity.home.tj;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.MyAppLication;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.home.FaTiaoAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaTiaoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivBn;
    private EditText etSearch;
    private LinearLayout llTitle;
    private RecyclerView recycler;
    private ScrollView scroll;
    private SwipeRefreshLayout srl;

    /**
     * Built over list. Its data flag decides whether a load-more gesture requests another page,
     * and setMore is turned on at the gesture and off when the reply is handled.
     */
    private FaTiaoAdapter adapter;

    /**
     * Each row maps id, title, release_time and section to strings. Browse and search replies
     * append rows here, and refresh or a new search clears it.
     */
    private List<Map<String,String>> list = new ArrayList<>();

    /**
     * 1-based page index. A load-more gesture raises it before the request, and a 1002 reply
     * lowers it again for pages after the first.
     */
    private int page = 1;
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/do/Content.provision";
    /**
     * Banner image path, taken from the last entry of the ad array in a browse reply. Search
     * replies leave it unchanged, and the handler reloads it into ivBn on each 1001 or 1002.
     */
    private String picturepath;

    /**
     * Empty means browse mode; any other value sends load-more gestures to the search endpoint.
     */
    private String key_words = "";
    private String SEARCH_URL = "https://api.example/public/index.php/uapi/v4/find/globalsearch";

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 is posted after a page of rows has been appended, 1002 after a request that
            // brought none. For later pages it hides the load-more footer (after 1002 the next
            // gesture asks for the same page again); for page 1 it stops the refresh spinner.
            if(msg.what == 1001 || msg.what == 1002){
                if(page != 1) {
                    adapter.setMore(false);
                    if(msg.what == 1002) page--;
                }else {
                    srl.setRefreshing(false);
                }
                Picasso.with(getContext()).load(picturepath).into(ivBn);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_fatiao);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        NavigationSetUtil.setStatusBarMode(this,true);
        initView();
        initAdapter();
        initClick();

        httpData();
    }

    private void initView(){
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBn = (ImageView)findViewById(R.id.iv_bn);
        etSearch = (EditText)findViewById(R.id.et_search);

        llTitle = (LinearLayout)findViewById(R.id.ll_title);
        recycler = (RecyclerView)findViewById(R.id.recycler);
        scroll = (ScrollView)findViewById(R.id.scroll);
        srl = (SwipeRefreshLayout)findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#ff0000"));

        // With nested scrolling off, the outer ScrollView does the scrolling, and its position is
        // what the load-more check measures.
        recycler.setNestedScrollingEnabled(false);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's send action or to an Enter key event; event can be null
                // for editor actions, which is why it is checked.
                if (actionId == EditorInfo.IME_ACTION_SEND ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A search runs only for non-empty trimmed text that differs from the current
                    // keyword, so sending the same query twice does nothing. The key is consumed
                    // either way.
                    if (etSearch.getText().toString().trim().length() > 0 && !key_words.equals(etSearch.getText().toString().trim())) {
                        key_words = etSearch.getText().toString().trim();
                        page = 1;
                        // Old rows are cleared and shown as empty before the request so that
                        // page-1 search results don't mix with browse rows.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        httpSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh returns to browse mode. Clearing the keyword and the text makes later
                // load-more gestures call httpData, and setData(true) lifts the stop that a
                // search's 10001 reply may have set.
                list.clear();
                page = 1;
                etSearch.setText("");
                key_words = "";
                if(adapter != null){
                    adapter.setData(true);
                    adapter.notifyDataSetChanged();
                }
                httpData();
            }
        });
    }

    private void initAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new FaTiaoAdapter(this,list);
        recycler.setAdapter(adapter);

        // Load the next page once the scroll view reaches its bottom
        scroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bottom is reached when scrollY equals content height minus viewport height.
                // For example, 3000 px of content in an 1800 px view is at the bottom when scrollY
                // is 1200. One page per gesture: only the finger lifting at the bottom loads.
                if(event.getAction() == MotionEvent.ACTION_UP && scroll.getChildAt(0).getHeight() - scroll.getHeight() == scroll.getScrollY()){
                    Logger.e("xxxxxxx");
                    // The footer is switched on before isData is checked. A page is requested only
                    // while isData is true, and that request's 1001 or 1002 reply switches the
                    // footer off again.
                    adapter.setMore(true);
                    adapter.notifyDataSetChanged();
                    if(adapter.isData()) {
                        page ++;
                        if (key_words.length() == 0) {
                            httpData();
                        } else {
                            httpSearch();
                        }
                    }
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });
    }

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
        // Browse requests carry the current page, the value from MyAppLication.getProID(), and
        // fixed tag and flag values.
        String pro = MyAppLication.getProID();
        RequestParameters p = new RequestParameters();
        p.put("page",page + "");
        p.put("pro",pro);
        p.put("tag","f");
        p.put("flag","fatiao");
        return p;
    }
    private void httpData(){
        final HttpLoading l = new HttpLoading(this);
        HttpClient h = new HttpClient();
        h.post("法条获取数据",DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is closed first on every reply, before any parsing.
                l.closeDialog();
                if(!response.equals("Error")){
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");
                        // Code 10000 posts 1001; any other reply, "Error" or unreadable JSON
                        // posts 1002.
                        if(code == Code.CODE_OK){
                            JSONArray ad = object.getJSONArray("ad");
                            // Only the last ad entry's picturepath is kept, because each pass
                            // overwrites it.
                            for (int i = 0;i < ad.length();i++){
                                JSONObject jo = ad.getJSONObject(i);
                                picturepath = jo.getString("picturepath");
                            }
                            JSONArray data = object.getJSONArray("data");
                            // getString throws if a key is missing. Rows parsed before that entry
                            // stay in the list, and the catch posts 1002.
                            for (int i = 0;i < data.length();i++){
                                JSONObject jo = data.getJSONObject(i);
                                Map<String ,String > m = new HashMap<>();
                                m.put("id",jo.getString("id"));
                                m.put("title",jo.getString("title"));
                                m.put("release_time",jo.getString("release_time"));
                                m.put("section",jo.getString("section"));
                                list.add(m);
                            }
                            // A success re-enables loading more even when data held no rows; in
                            // that case page keeps the increment from the gesture.
                            adapter.setData(true);
                            handler.sendEmptyMessage(1001);
                        }else {
                            handler.sendEmptyMessage(1002);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1002);
                    }
                }else {
                    handler.sendEmptyMessage(1002);
                }
            }
        });
    }

    private RequestParameters uploadSearch(){
        RequestParameters p = new RequestParameters();
        // Search sends only the page and the keyword, without the browse request's fixed fields.
        p.put("page",page + "");
        p.put("key_words", key_words);
        return p;
    }
    private void httpSearch(){
        final HttpLoading l = new HttpLoading(this);
        HttpClient h = new HttpClient();
        h.post("搜索",SEARCH_URL, uploadSearch(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                l.closeDialog();
                if(!response.equals("Error")){
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");
                        if(code == Code.CODE_OK){
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0;i < data.length();i++){
                                JSONObject jo = data.getJSONObject(i);
                                Map<String ,String > m = new HashMap<>();
                                m.put("id",jo.getString("id"));
                                m.put("title",jo.getString("title"));
                                m.put("release_time",jo.getString("release_time"));
                                m.put("section",jo.getString("section"));
                                list.add(m);
                            }
                            adapter.setData(true);
                            handler.sendEmptyMessage(1001);
                        }else if(code == 10001){
                            adapter.setMore(false);
                            adapter.setData(false);
                            adapter.notifyDataSetChanged();
                        }else {
                            handler.sendEmptyMessage(1002);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1002);
                    }
                }else {
                    handler.sendEmptyMessage(1002);
                }
            }
        });
    }
}
