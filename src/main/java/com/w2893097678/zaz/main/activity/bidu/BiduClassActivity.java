/*
 * Drives two lists on one screen that share state through classId and page. Tapping a chip sets
 * classId, resets page to 1 and reloads. Pull-to-refresh also resets page to 1, while load-more
 * raises it. httpList captures the page it asked for, so each reply knows whether to replace the
 * list or append to it. The chips and the first article page are both requested at start with an
 * empty classId, which is the value the "全部" chip carries.
 */
package com.w2893097678.zaz.main.activity.bidu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.w2893097678.zaz.MyAppLication;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.HomeFragmentTjAdapter;
import com.w2893097678.zaz.adapter.tool.ClassAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.bean.home_tuiji.Reading;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.activity.BiduInfoActivity;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "必读分类": the must-read articles by legal field. The fields (Industry.showAll) are a grid of
 * chips on top, "全部" first; the chosen one's articles (Content.mustread, 20 a page) are listed below with
 * refresh and load-more, and a row opens the article.
 */
public class BiduClassActivity extends BaseActivity implements View.OnClickListener {

    private static final String CLASS_URL = "https://api.example/public/index.php/uapi/v4/do/Industry.showAll";
    private static final String LIST_URL = "https://api.example/index.php/Uapi/index/index/do/Content.mustread";
    /**
     * Page size sent as count; a reply with fewer rows than this is treated as the last page.
     */
    private static final int COUNT = 20;

    private ImageView ivBack;
    private TextView tvTitle;
    private RefreshLayout refreshLayout;
    /**
     * Each chip is a map with the keys id, name and choose ("1" or "0"), built by classMap and
     * read by ClassAdapter.
     */
    private List<Map<String, String>> classList = new ArrayList<>();
    private ClassAdapter classAdapter;
    private ArrayList<Reading> list = new ArrayList<>();
    private HomeFragmentTjAdapter adapter;
    /**
     * Sent unchanged as goods_type_id; empty means no field filter.
     */
    private String classId = "";
    /**
     * Page number starting at 1; it is set before each httpList call and read inside it.
     */
    private int page = 1;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_bidu_class);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        RecyclerView recyclerClass = findViewById(R.id.recycler);
        RecyclerView recyclerList = findViewById(R.id.rv_list);
        tvTitle.setText("必读分类");
        ivBack.setOnClickListener(this);

        // Four chips per row.
        recyclerClass.setLayoutManager(new GridLayoutManager(this, 4));
        classAdapter = new ClassAdapter(classList, this);
        recyclerClass.setAdapter(classAdapter);
        classAdapter.setListener(new ClassAdapter.Listener() {
            @Override
            public void onItem(int i) {
                // The "全部" chip at index 0 has an empty id, so choosing it clears the field
                // filter.
                classId = classList.get(i).get("id");
                page = 1;
                httpList();
            }
        });

        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeFragmentTjAdapter(this, list);
        recyclerList.setAdapter(adapter);
        adapter.setOnclick(new HomeFragmentTjAdapter.AdapterOnclick() {
            @Override
            public void Myclick(int position) {
                Intent intent = new Intent(getContext(), BiduInfoActivity.class);
                // The article screen gets the article id as show_id and its thumbnail as img.
                intent.putExtra("show_id", list.get(position).getId());
                intent.putExtra("img", list.get(position).getThumbnail());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                httpList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before httpList so that the request asks for the next page.
                page++;
                httpList();
            }
        });
        // Both requests run at once and their replies can arrive in either order. The article list
        // does not depend on the chips being loaded.
        httpClass();
        httpList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void httpClass() {
        new HttpClient().post("必读分类", CLASS_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // A reply of "Error" is not JSON, so it returns early and leaves the chips as they
                // were.
                if (result.equals("Error")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != Code.CODE_OK) {
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    classList.clear();
                    // The first chip is "全部" with an empty id and choose "1", so it starts
                    // selected. Fetched fields follow in server order with choose "0".
                    classList.add(classMap("", "全部", "1"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        classList.add(classMap(object.getString("id"), object.getString("name"), "0"));
                    }
                    classAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one chip entry; the tap handler reads its id key.
     */
    private Map<String, String> classMap(String id, String name, String choose) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("choose", choose);
        return map;
    }

    /**
     * Page 1 replaces the list, later pages append. A page shorter than COUNT turns load-more off.
     */
    private void httpList() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("flag", "reading");
        parameters.put("tag", "f");
        parameters.put("page", page + "");
        parameters.put("count", COUNT + "");
        parameters.put("goods_type_id", classId);
        // pro is sent only when the app has one, so a null is never sent as a parameter.
        String pro = MyAppLication.getProID();
        if (pro != null) {
            parameters.put("pro", pro);
        }
        // Copied into a final local so the reply acts on the page it asked for, even if page
        // changes before the reply arrives.
        final int requested = page;
        new HttpClient().post("必读列表", LIST_URL, parameters, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // A page-1 reply clears the list before parsing, so whatever the reply holds
                // replaces the old rows, even when it holds none.
                if (requested == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // n stays 0 when the code is not OK or the reply does not parse.
                int n = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            // Each row is read back as a JSON string and mapped onto Reading by
                            // Gson.
                            list.add(gson.fromJson(data.getString(i), Reading.class));
                        }
                        n = data.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Load-more stays on only after a full page. For example, 20 rows keep it on,
                // while 13 rows or a failed reply turn it off.
                refreshLayout.setEnableLoadMore(n >= COUNT);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
