/*
 * Contract template browser with a category column on the left and a two-column grid of templates
 * on the right. On start, httpClass loads both the category list and an initial template list.
 * Message 1001 then builds the left column from leftList and refreshes the grid. Tapping a
 * category highlights it, stores its id, and calls httpData, which replaces mList with that
 * category's templates and posts message 1002 to redraw the grid. Tapping a grid item opens
 * HtmbInfoActivity2 with that item's id.
 */
package com.w2893097678.zaz.main.activity.home.gj;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.HtmbRecyclerAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmbActivity2 extends BaseActivity {


    private RelativeLayout moreBtn;
    private LinearLayout left_lay;
    private RecyclerView htmb_recyclerview;
    /**
     * Index of the highlighted category row. It starts at 0, matching initLayout, which colours
     * the first row.
     */
    private int leftcheckposition;
    /**
     * Category maps with id, status, iid and name. Their order matches the child order of
     * left_lay, so a list index is also a row index.
     */
    private List<Map<String, String>> leftList = new ArrayList<>();
    HtmbRecyclerAdapter adapter;
    private String CLASS_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetgoods";
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgethtgoodsbyid";
    /**
     * Shared with HtmbRecyclerAdapter. Each map has id, name, price and img, and item clicks read
     * the id back by position.
     */
    private ArrayList<Map<String, String>> mList = new ArrayList<>();

    /**
     * Category id of the last tapped row. uploadData reads it, so it must be set before httpData
     * runs.
     */
    private String id;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_htmb);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        NavigationSetUtil.setStatusBarMode(this, true);

        initView();
        initAdapter();

        httpClass();
    }


    private void initView() {
        moreBtn = (RelativeLayout) findViewById(R.id.moreBtn);
        left_lay = (LinearLayout) findViewById(R.id.left_lay);
        htmb_recyclerview = (RecyclerView) findViewById(R.id.htmb_recyclerview);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //适配
    private void initAdapter() {
        // Two templates per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        htmb_recyclerview.setLayoutManager(gridLayoutManager);
        adapter = new HtmbRecyclerAdapter(this,mList);
        htmb_recyclerview.setAdapter(adapter);
        adapter.setOnItemclick(new HtmbRecyclerAdapter.MyOnItemClick() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(getContext(),HtmbInfoActivity2.class);
                // The position comes from the adapter and indexes mList directly, so mList must
                // not change between binding and the click.
                intent.putExtra("id",mList.get(position).get("id"));
                startActivity(intent);
            }
        });
    }


    /*
    * 界面赋值
    * */
    private void initLayout() {
        // Clears existing rows first so that repeated calls rebuild the column instead of
        // duplicating it.
        left_lay.removeAllViews();
        for (int i = 0; i < leftList.size(); i++) {
            View view = addView(i);
            left_lay.addView(view);
        }
        // Marks row 0 as selected to match leftcheckposition's initial value. Nothing is
        // highlighted when there are no categories.
        if (left_lay.getChildCount() > 0) {
            View v = left_lay.getChildAt(0);
            TextView itemTv = (TextView) v.findViewById(R.id.item_Tv);
            itemTv.setTextColor(Color.parseColor("#5CE6AD"));
        }
    }

    /*
    * 初始化view
    * */
    private View addView(final int position) {
        // Inflated without a parent. The row is attached afterwards by initLayout.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_htmb_leftlay, null);
        final Map<String, String> map = leftList.get(position);
        TextView itemTv = (TextView) view.findViewById(R.id.item_Tv);
        itemTv.setText(map.get("name"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight changes only when a different row is tapped, but the id update and
                // the fetch below run on every tap, including a repeat tap on the current row.
                onClickLeft(position);

                // Stored in the field before httpData so that uploadData sends this category's id.
                id = map.get("id");
                httpData();

            }
        });
        return view;
    }

    //点击左边的事件
    private void onClickLeft(int position) {
        if (leftcheckposition != position) {
            leftcheckposition = position;
            // Resets every row to the normal colour, then colours only the chosen one, so exactly
            // one row stays highlighted.
            for (int i = 0; i < left_lay.getChildCount(); i++) {
                View v = left_lay.getChildAt(i);
                TextView itemTv = (TextView) v.findViewById(R.id.item_Tv);
                itemTv.setTextColor(Color.parseColor("#2F2F2F"));
            }
            View v = left_lay.getChildAt(position);
            TextView itemTv = (TextView) v.findViewById(R.id.item_Tv);
            itemTv.setTextColor(Color.parseColor("#5CE6AD"));
        }
    }

    /*
    * 数据
    * */
    private void httpClass() {
        HttpData httpData = new HttpData(this);
        // Sent with no parameters. The response carries both the categories (data.goodstypeall)
        // and an initial template list (data.list).
        httpData.httpData("合同模板分类", CLASS_URL, null);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("goodstypeall");
                    // A missing key makes getJSONArray throw, which skips the rest of parsing,
                    // including the 1001 message.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String status = object.getString("status");
                            String iid = object.getString("iid");
                            String name = object.getString("name");
                            Map<String, String> map = new HashMap<>();
                            map.put("id", id);
                            map.put("status", status);
                            map.put("iid", iid);
                            map.put("name", name);
                            leftList.add(map);
                        }
                    }
                    // Same field mapping as httpData: goods_name becomes "name", selling_price
                    // becomes "price", and weburl plus img becomes "img".
                    JSONArray goodsArray = data.getJSONArray("list");
                    if (goodsArray != null && goodsArray.length() > 0) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject object = goodsArray.getJSONObject(i);
                            String id = object.getString("id");
                            String goods_name = object.getString("goods_name");
                            String selling_price = object.getString("selling_price");
                            String img = object.getString("weburl") + object.getString("img");
                            Map<String, String> map = new HashMap<>();
                            map.put("id", id);
                            map.put("name", goods_name);
                            map.put("price", selling_price);
                            map.put("img", img);
                            mList.add(map);
                        }
                    }
                    // A single message triggers both building the category column and refreshing
                    // the grid.
                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String response) {

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 follows the first load and rebuilds the left column too. 1002 follows a
            // category switch and only redraws the grid.
            if (msg.what == 1001) {
                initLayout();
                adapter.notifyDataSetChanged();
            }else if(msg.what == 1002){
                adapter.notifyDataSetChanged();
            }
        }
    };

    private RequestParameters uploadData(){
        RequestParameters params = new RequestParameters();
        params.put("id",id);
        return params;
    }

    /**
     * Loads the templates of the category held in id and replaces the grid contents with them.
     */
    private void httpData(){
        HttpData httpData = new HttpData(this);
        httpData.httpData("合同模板",DATA_URL,uploadData());
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared before parsing, so the grid shows only the new category. If "data"
                    // is absent, the throw happens after clearing and no refresh message is sent.
                    mList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty array leaves mList empty, and the 1002 message below then redraws
                    // an empty grid.
                    if(jsonArray!=null && jsonArray.length()>0){
                        for(int i = 0; i<jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            // This local id shadows the field only inside the loop, so the
                            // selected category id is not overwritten.
                            String id = object.getString("id");
                            String goods_name = object.getString("goods_name");
                            String selling_price = object.getString("selling_price");
                            String img = object.getString("weburl") + object.getString("img");
                            Map<String,String> map = new HashMap<>();
                            map.put("id",id);
                            map.put("name",goods_name);
                            map.put("price",selling_price);
                            map.put("img",img);

                            mList.add(map);
                        }

                    }
                    handler.sendEmptyMessage(1002);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String response) {

            }
        });

    }

}
