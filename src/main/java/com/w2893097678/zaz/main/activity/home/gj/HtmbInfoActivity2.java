/*
 * Detail screen for one contract template, identified by the "id" intent extra. httpData posts
 * that id, plus uid and token when a uid is stored, and fills the name, price, HTML detail, image,
 * favourite flag and a list of related templates. Message 1001 then pushes all of this into the
 * views. The collect button posts to the collection endpoint, sets isCollection from the response
 * code, and message 1002 redraws only the star icon. The buy button opens
 * ChoosePayFindLawyerActivity with the fetched name and price. Both buttons close the screen
 * instead when Login.isLogin reports no login.
 */
package com.w2893097678.zaz.main.activity.home.gj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.HtmbInfoRecyclerviewAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.login.Login;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 合同模板详情
* */
public class HtmbInfoActivity2 extends BaseActivity implements View.OnClickListener {


    private RelativeLayout backBtn, collect_Btn, gotopay;
    private ImageView collecttion_img;
    private RecyclerView htmb_info_recyclerview;
    private TextView htmb_info_describle;
    private TextView showMoney_TV;
    /**
     * Related templates from the response's "other" array, holding name and id. Shared with
     * HtmbInfoRecyclerviewAdapter.
     */
    private ArrayList<Map<String, String>> mlist = new ArrayList<>();

    HtmbInfoRecyclerviewAdapter adapter;
    private String COLLECTION_URL = "https://api.example/public/index.php/uapi/v4/find/collection";
    /**
     * Replaced in initIntent by the intent extra, which is null if the caller supplied none.
     */
    private String id = "";
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgethtdetailbyid";
    private TextView tvName, tvPrice;
    private ImageView ivPhoto;

    /**
     * Current favourite state, read by isCollection() to pick the star icon. Both the detail fetch
     * and the collect request set it.
     */
    private boolean isCollection = false;

    /**
     * These four fields are filled by httpData and read by the Handler and onGotoPay. Until the
     * fetch succeeds they stay "", so buying early sends an empty name and price.
     */
    private String sevice_content = "";
    private String img = "";
    private String goods_name = "";
    private String selling_price = "";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_htmbinfo);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        NavigationSetUtil.setStatusBarMode(this, true);

        // Must run before httpData, because uploadData reads id.
        initIntent();
        initView();
        initAdapter();
        initClick();

        httpData();
    }

    /*
    * 获取信息
    * */
    private void initIntent(){
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }

    /*
    * 控件实例化
    * */
    private void initView() {
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        ivPhoto = findViewById(R.id.iv_photo);
        collecttion_img = findViewById(R.id.collecttion_img);
        backBtn = findViewById(R.id.backBtn);
        collect_Btn = findViewById(R.id.collect_Btn);
        gotopay = findViewById(R.id.gotopay);
        htmb_info_describle = findViewById(R.id.htmb_info_describle);
        showMoney_TV = findViewById(R.id.showMoney_TV);
        htmb_info_recyclerview = findViewById(R.id.htmb_info_recyclerview);
    }

    /*
    * 适配
    * */
    private void initAdapter(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        htmb_info_recyclerview.setLayoutManager(gridLayoutManager);
        adapter = new HtmbInfoRecyclerviewAdapter(mlist, this);
        htmb_info_recyclerview.setAdapter(adapter);
    }

    /*
    * 点击事件
    * */
    private void initClick(){
        backBtn.setOnClickListener(this);
        collect_Btn.setOnClickListener(this);
        gotopay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.collect_Btn:
                onCollection();
                break;
            case R.id.gotopay:
                onGotoPay();
                break;
        }
    }

    /*
    * 提交订单
    * */
    private void onGotoPay(){
        Boolean islogin = Login.isLogin(this);
        if (!islogin) {
            // When not logged in, the screen simply closes, and nothing opens in its place.
            finish();
        } else {
            Intent intent = new Intent(this, ChoosePayFindLawyerActivity.class);
            // "ht" tags the order kind for the payment screen, and gid carries this template's id.
            intent.putExtra("type", "ht");
            intent.putExtra("name", goods_name);
            intent.putExtra("gid", id);
            intent.putExtra("price",selling_price);
            startActivity(intent);
        }
    }

    /*
    * 点击收藏
    * */
    private void onCollection() {
        Boolean islogin = Login.isLogin(this);
        if (!islogin) {
            finish();
        } else {
            httpCollection();
        }
    }

    /*
    * 收藏发起请求
    * */
    private RequestParameters uploadCollection() {
        // Stored credentials default to "" when absent.
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters params = new RequestParameters();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", id);
        params.put("type", "7");
        return params;
    }

    /*
    * 收藏异步
    * */
    private void httpCollection() {
        // The loading dialog is created before the request, and the callback closes it first, so
        // it closes even when the response is "Error".
        final HttpLoading loading = new HttpLoading(this);

        HttpClient httpClient = new HttpClient();
        httpClient.post("收藏", COLLECTION_URL, uploadCollection(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                //关闭窗口
                loading.closeDialog();

                if (!response.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // OK marks the item as favourited and 10001 marks it as not favourited.
                        // Any other code keeps the previous state but still refreshes the icon and
                        // shows the message.
                        if (code == Code.CODE_OK) {
                            isCollection = true;
                        } else if (code == 10001) {
                            isCollection = false;
                        }
                        handler.sendEmptyMessage(1002);
                        // Read after 1002 is sent, so a missing "msg" still updates the icon but
                        // skips the toast.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*
    * 传递数据
    * */
    private RequestParameters uploadData(){
        String uid = SharedUtils.getStringPrefs(this,"uid","");
        String token = SharedUtils.getStringPrefs(this,"token","");
        RequestParameters params = new RequestParameters();
        params.put("id", id);
        // Credentials are added only when a uid is stored. With uid "", only id is sent.
        if (uid.length() > 0) {
            params.put("uid",uid);
            params.put("token",token);
        }
        return params;
    }

    /*
    * 获取数据
    * */
    private void httpData() {
        final HttpLoading loading = new HttpLoading(this);

        HttpClient httpClient = new HttpClient();
        httpClient.post("合同详情", DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                //关闭窗口
                loading.closeDialog();

                if (!response.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            sevice_content = object.getString("detail");
                            img = object.getString("weburl") + object.getString("img");
                            goods_name = object.getString("goods_name");
                            selling_price = object.getString("selling_price");
                            // A separate try, so a missing "favor" leaves isCollection unchanged
                            // without aborting the rest of parsing. Any value other than "1" means
                            // not favourited.
                            try {
                                String favor = object.getString("favor");
                                if (favor.equals("1")) {
                                    isCollection = true;
                                } else {
                                    isCollection = false;
                                }
                            } catch (JSONException e) {
                            }
                            // Unlike "favor", a missing "other" array throws to the outer catch
                            // and no 1001 message is sent, so the views are not filled.
                            JSONArray jsonArray = object.getJSONArray("other");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Cleared only when the new array has items, so an empty "other"
                                // keeps any earlier related list.
                                mlist.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // These locals shadow the id and goods_name fields only inside
                                    // the loop, so the template's own id and name are not
                                    // overwritten.
                                    String id = obj.getString("id");
                                    String goods_name = obj.getString("goods_name");
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", goods_name);
                                    map.put("id", id);
                                    mlist.add(map);
                                }
                            }
                            handler.sendEmptyMessage(1001);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001){
                tvName.setText(goods_name);
                // Price shown with a yuan sign, e.g. selling_price "99" displays as "¥99".
                tvPrice.setText("¥"+selling_price);
                showMoney_TV.setText("购买（" + selling_price + "元）");
                // The detail text is HTML and is rendered as styled text.
                htmb_info_describle.setText(Html.fromHtml(sevice_content));
                // Shares the icon update with message 1002.
                isCollection();
                Picasso.with(getContext())
                        .load(img)
                        .into(ivPhoto);
                adapter.notifyDataSetChanged();
            }else if (msg.what == 1002){
                isCollection();
            }
        }
    };

    /*
    * 是否已经收藏
    * */
    private void isCollection() {
        // Chooses between the favourited and normal star images according to the flag.
        if (isCollection) {
            collecttion_img.setImageResource(R.mipmap.icon_collection_x);
        } else {
            collecttion_img.setImageResource(R.mipmap.icon_collection);
        }
    }
}
