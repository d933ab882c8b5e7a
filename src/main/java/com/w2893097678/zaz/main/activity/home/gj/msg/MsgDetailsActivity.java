/*
 * Shows one question and its answers. init finds the views, reads the question id from the
 * launching intent, attaches the shared answer list to the adapter, and posts the id plus the
 * stored uid to the server. The response callback parses the question into questionBean and
 * appends each answer to the list. It then signals the handler, which fills the header views and
 * tells the adapter who owns the question before redrawing. notifyData clears the list and repeats
 * the fetch.
 */
package com.w2893097678.zaz.main.activity.home.gj.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.home.MsgDetailsAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.Bean.home.AnswerBean;
import com.w2893097678.zaz.main.Bean.home.QuestionBean;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//列表和详情
public class MsgDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView item_img;
    private TextView item_name;
    private TextView item_address;
    private TextView item_time;
    private ImageView rotateTv;
    private TextView item_describe;
    private TextView item_priceTv;
    private TextView item_hf;
    private TextView poval_Tv;
    private View view;
    private MsgDetailsAdapter adapter;
    private RecyclerView recycler;
    /**
     * Answer list shared by reference with the adapter; httpData only appends to it, so anything
     * that refetches must clear it first, as notifyData does.
     */
    private List<AnswerBean> list = new ArrayList<>();
    /**
     * Null until the first successful response; the handler reads it only after httpData has set
     * it and sent message 1001.
     */
    private QuestionBean questionBean;
    /**
     * Question id from the launching intent's "id" extra, sent as the "id" request parameter; it
     * is null if the extra is absent.
     */
    private String id;
    private String uid;
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/question/showallByid";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_msg_details);
    }

    /**
     * Order matters: the views must be found before the adapter is attached to recycler, and id
     * must be read from the intent before httpData builds its parameters.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initIntent();
        initAdapter();
        initClick();
        httpData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        item_img = (ImageView) findViewById(R.id.item_img);
        item_name = (TextView) findViewById(R.id.item_name);
        item_address = (TextView) findViewById(R.id.item_address);
        item_time = (TextView) findViewById(R.id.item_time);
        item_describe = (TextView) findViewById(R.id.item_describe);
        item_priceTv = (TextView) findViewById(R.id.item_priceTv);
        item_hf = (TextView) findViewById(R.id.item_hf);
        poval_Tv = (TextView) findViewById(R.id.poval_Tv);
        recycler = (RecyclerView) findViewById(R.id.rv_list);
        rotateTv = (ImageView) findViewById(R.id.rotateTv);
        view = (View) findViewById(R.id.view);
        //修改状态
        tvTitle.setText("留言详情");
        // Time, rotate icon and poval view are hidden because nothing on this screen fills them.
        item_time.setVisibility(View.GONE);
        rotateTv.setVisibility(View.GONE);
        poval_Tv.setVisibility(View.GONE);
    }

    //获取intent
    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }

    //适配器
    private void initAdapter() {
        // Returning false stops the RecyclerView from scrolling vertically on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new MsgDetailsAdapter(MsgDetailsActivity.this, list);
        recycler.setAdapter(adapter);
    }


    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //上传数据
    private RequestParameters uploadData() {
        // The stored uid defaults to an empty string when none is saved; this local value, not the
        // uid field, is what gets sent.
        String uid = SharedUtils.getStringPrefs(MsgDetailsActivity.this, "uid", "");
        RequestParameters params = new RequestParameters();
        params.put("id", id);
        params.put("uid", uid);
        return params;
    }


    private void httpData() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient client = new HttpClient();
        client.post("留言详情", DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is closed first in every callback, whether the request failed
                // or the data is bad.
                loading.closeDialog();
                // A result equal to "Error" means the request failed; nothing is shown and the
                // list stays as it was.
                if (!result.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Any other code, and any JSONException, is dropped silently, so the
                        // header keeps its layout defaults.
                        if (code == Code.CODE_OK) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String question = data.getString("question");
                            Gson gson = new Gson();
                            questionBean = gson.fromJson(question, QuestionBean.class);
                            JSONArray answer = data.getJSONArray("answer");
                            // Each answer is converted one by one with Gson and appended; an empty
                            // array leaves the list empty but still triggers the redraw.
                            for (int i = 0; i < answer.length(); i++) {
                                String answerJson = answer.getString(i);
                                AnswerBean answerBean = gson.fromJson(answerJson, AnswerBean.class);
                                list.add(answerBean);
                            }
                            // Message 1001 hands the parsed data to the handler, which fills the
                            // views from handleMessage.
                            handler.sendEmptyMessage(1001);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and the view updates below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                //加载头像
                Picasso.with(MsgDetailsActivity.this.getContext()).load(questionBean.getHeadportrait()).into(item_img);
                item_name.setText(questionBean.getNickname());
                // Province and city are joined by one space, e.g. pro "A" and city "B" give "A B".
                item_address.setText(questionBean.getPro() + " " + questionBean.getCity());
                item_describe.setText(questionBean.getDescribe());
                // With pay_coin 10 the label reads 赏金10法币.
                item_priceTv.setText("赏金" + questionBean.getPay_coin() + "法币");
                item_hf.setText("回复 " + questionBean.getAnswer_num());
                String uid = SharedUtils.getStringPrefs(MsgDetailsActivity.this.getContext(), "uid", "");
                // The adapter learns whether the logged-in user asked this question; an empty
                // stored uid matches only an empty question uid.
                adapter.setMySelf(uid.equals(questionBean.getUid()));
                // Only status "2" sets the adopt flag; every other status clears it.
                adapter.setAdopt(questionBean.getStatus().equals("2"));
                adapter.setId(questionBean.getId());
                // One full redraw after the flags are set, so rows bind with the current owner,
                // adopt and id values.
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Clears before refetching because httpData appends; without the clear every answer would show
     * twice.
     */
    public void notifyData() {
        list.clear();
        httpData();
    }

}
