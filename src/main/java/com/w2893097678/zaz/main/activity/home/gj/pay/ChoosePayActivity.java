/*
 * Shows the quick-consultation payment screen and posts the paid order. httpData loads the fee
 * settings and keeps them as strings, with s2d making double copies. Each change, whether the
 * urgent toggle or a new payment way, rewrites the shared money field and refreshes the submit
 * label through countPayMoney. onSubmit runs isPay, which checks the description and, for wallet
 * or coin, the balance read from preferences, and then httpPay sends the fields built by
 * uploadPay. Depending on payWay, a successful reply goes straight to payOk or hands the returned
 * data to PayThree; onActivityResult can also lead to payOk.
 */
package com.w2893097678.zaz.main.activity.home.gj.pay;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速咨询 支付
 */

public class ChoosePayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle, tvCount, tvJiaji, tvMoney, tvMyMoney, tvFabi, tvSubmit;
    private ImageView ivBack, ivJiaji;

    private LinearLayout llMoney, llFabi, llWeiin, llAli, llJiaji;
    private EditText etContent;
    /**
     * Check icons for the four payment ways: index 0 wallet, 1 coin, 2 WeChat, 3 Alipay. Each of
     * onWallet, onCoin, onWeixin and onAli clears all four and then marks its own index.
     */
    private ImageView[] imageViews = new ImageView[4];
    private LinearLayout llPayMoney;

    /**
     * Balances as strings, read once from preferences in initView; isPay compares the fee against
     * these values.
     */
    private String wallet, coin;
    /**
     * One of wallet, coin, wxpay or alipay. It is sent as payway and drives the branches in
     * countPayMoney, isPay and httpPay. The default wallet matches the icon marked in initView.
     */
    private String payWay = "wallet";
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/do/config.getc";
    private boolean isJiaji = false;// 是否加急
    private String PAY_URL = "https://api.example/public/index.php/uapi/v4/do/Order.add";
    private String type, id, name;
    /**
     * Set only by the success branches of httpPay and passed on by payOk; it stays empty until
     * then.
     */
    private String order_no = "";


    // 本次发布需要的费用
    private String money;
    /**
     * Fee strings from the config reply; they remain null until httpData gets a reply with code
     * 11006.
     */
    private String expcoin, quickprice, urgentprice;
    /**
     * Numeric copies filled by s2d. As fields they are 0 until then, so toggling urgent early sums
     * zeros.
     */
    private double jiajiD, quickD, expcoinD;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_order_release);
        NavigationSetUtil.setStatusBarMode(this,true);
        MainService.getPersonalActivity().loginState();
        // initView must come before initClick and httpData, because the listeners and the reply
        // callback use the views it looks up.
        initIntent();
        initView();
        initClick();
        httpData();
    }

    /**
     * name and industry_id end up as the title and gid parameters in uploadPay.
     */
    private void initIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("industry_id");
        name = intent.getStringExtra("name");
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvCount = (TextView) findViewById(R.id.tv_index);
        tvJiaji = (TextView) findViewById(R.id.tv_jiaji);
        tvMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvMyMoney = (TextView) findViewById(R.id.tv_my_money);
        tvFabi = (TextView) findViewById(R.id.tv_fabi);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivJiaji = (ImageView) findViewById(R.id.iv_jiaji);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        llFabi = (LinearLayout) findViewById(R.id.ll_fabi);
        llWeiin = (LinearLayout) findViewById(R.id.ll_weixin);
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        llJiaji = (LinearLayout) findViewById(R.id.ll_jiaji);
        etContent = (EditText) findViewById(R.id.et_content);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        imageViews[0] = (ImageView) findViewById(R.id.iv_choose_my_money);
        imageViews[1] = (ImageView) findViewById(R.id.iv_choose_fabi);
        imageViews[2] = (ImageView) findViewById(R.id.iv_choose_weixin);
        imageViews[3] = (ImageView) findViewById(R.id.iv_choose_ali);
        llPayMoney = (LinearLayout) findViewById(R.id.ll_pay_money);
        llPayMoney.setVisibility(View.GONE);

        tvTitle.setText("快速咨询");
        // Keeps the counter label in step with the description length. Only afterTextChanged does
        // any work.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts UTF-16 chars of the whole text, so pasted text and deletions both update
                // the counter.
                int count = etContent.getText().toString().length();
                tvCount.setText("" + count);
            }
        });

        // Missing keys fall back to an empty string, which str2double later has to parse in isPay.
        wallet = SharedUtils.getStringPrefs(this, "wallet", "");
        coin = SharedUtils.getStringPrefs(this, "coin", "");
        tvMyMoney.setText("余额 " + wallet);
        tvFabi.setText("法币 " + coin);

        // Marks the wallet icon to match the default payWay before the user has chosen anything.
        imageViews[0].setImageResource(R.mipmap.choose);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        llJiaji.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llFabi.setOnClickListener(this);
        llWeiin.setOnClickListener(this);
        llAli.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each registered view id maps to one handler; clicks from other ids are ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_jiaji:
                onJiaji();
                break;
            case R.id.tv_submit:
                onSubmit();
                break;
            case R.id.ll_fabi:
                onCoin();
                break;
            case R.id.ll_money:
                onWallet();
                break;
            case R.id.ll_weixin:
                onWeixin();
                break;
            case R.id.ll_ali:
                onAli();
                break;
        }
    }

    /**
     * 获取数据
     */
    private void httpData() {
        // Every shown path of the callback closes the dialog first, so it also closes when the
        // JSON fails to parse.
        final HttpLoading loading = new HttpLoading(this);
        HttpClient client = new HttpClient();
        client.post("获取订单信息", DATA_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String json) {
                loading.closeDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    // Prices are filled only for this code. For any other code the fee fields stay
                    // null and the labels keep their layout text.
                    if (code == 11006) {
                        JSONObject assist = object.getJSONObject("assist");
                        String longtime = assist.getString("longtime");
                        String constime = assist.getString("constime");
                        urgentprice = assist.getString("urgentprice"); // 加急费用
                        quickprice = assist.getString("quickprice");
                        expcoin = assist.getString("expcoin");
                        String docprice = assist.getString("docprice");
                        String itextprice = assist.getString("itextprice");
                        String question_price = assist.getString("question_price");

                        // Must run before money is derived, since onJiaji and countPayMoney read
                        // the double copies.
                        s2d();

                        // Starts from the base price without the surcharge.
                        money = quickprice;
                        tvJiaji.setText(urgentprice + "元");
                        tvMoney.setText(quickprice + " 元");
                        countPayMoney();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void s2d() {
        jiajiD = DataUtil.str2double(urgentprice);
        quickD = DataUtil.str2double(quickprice);
        expcoinD = DataUtil.str2double(expcoin);
    }

    /**
     * 是否加急
     */
    private void onJiaji() {
        // Flips the surcharge and rebuilds money from the doubles. With urgent 5 and quick 20, on
        // gives DataUtil.keep2(25) and off gives keep2(20).
        isJiaji = !isJiaji;
        if (isJiaji) {
            ivJiaji.setImageResource(R.mipmap.choose);
            money = DataUtil.keep2(jiajiD + quickD);
        } else {
            ivJiaji.setImageResource(R.mipmap.choose_x);
            money = DataUtil.keep2(quickD);
        }
        tvMoney.setText(money + " 元");
        countPayMoney();
    }

    /**
     * 余额
     */
    private void onWallet() {
        payWay = "wallet";
        // Clearing every icon first leaves exactly one marked, whatever was chosen before.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[0].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    /**
     * 法币
     */
    private void onCoin() {
        payWay = "coin";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[1].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    /**
     * 微信支付
     */
    private void onWeixin() {
        payWay = "wxpay";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[2].setImageResource(R.mipmap.choose);
        countPayMoney();

    }

    /**
     * 支付宝支付
     */
    private void onAli() {
        payWay = "alipay";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[3].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    /**
     * Only coin changes the unit. There, money is multiplied by expcoinD, so money 25 with expcoin
     * 10 shows 250 coins. Every other way shows money in yuan.
     */
    private void countPayMoney() {
        if (payWay.equals("coin")) {
            double coin = DataUtil.str2double(money) * expcoinD;
            tvSubmit.setText("支付发单 （" + DataUtil.keep2(coin) + "法币）");

        } else {
            tvSubmit.setText("支付发单 （" + money + "元）");
        }
    }

    /**
     * 发布支付
     */
    private void onSubmit() {
        boolean b = isPay();
        if (b) {
            httpPay();
        }
    }

    /**
     * 判断是否可以可以支付
     */
    private boolean isPay() {
        String describe = etContent.getText().toString();
        if (describe.length() == 0) {
            Toast.makeText(this, "请填写问题描述", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Only wallet and coin are checked against a balance; wxpay and alipay pass once the
            // description is not empty.
            if (payWay.equals("wallet")) {
                // 当前需要的费用大于 钱包余额
                if (DataUtil.str2double(money) > DataUtil.str2double(wallet)) {
                    Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (payWay.equals("coin")) {
                // Uses the same conversion as countPayMoney, so the balance check matches the
                // amount the label shows.
                double i = DataUtil.str2double(money) * expcoinD;
                if (i > DataUtil.str2double(coin)) {
                    Toast.makeText(this, "法币不足", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }

    }

    private RequestParameters uploadPay() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters parameter = new RequestParameters();
        parameter.put("uid", uid);
        parameter.put("token", token);
        String describe = etContent.getText().toString();
        parameter.put("describe", describe); // 问题描述
        parameter.put("title", name);
        parameter.put("gid", id);
        parameter.put("goods_type_en", "quick");
        parameter.put("payway", payWay);
        // total is money, which includes any surcharge; price is always the base quickprice.
        parameter.put("total", money);// 发布支付金额
        parameter.put("price", quickprice);
        // urgenttotal carries the surcharge string only when urgent is on, otherwise "0", so price
        // plus urgenttotal add up to total.
        if (isJiaji) {
            parameter.put("urgent", "1"); // 加急
            parameter.put("urgenttotal", urgentprice); // 加急费用
        } else {
            parameter.put("urgent", "0"); // 加急
            parameter.put("urgenttotal", "0"); // 加急费用
        }

        parameter.put("trade_type", "APP");
        return parameter;
    }

    /**
     * 提交支付信息
     */
    private void httpPay() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient client = new HttpClient();
        client.post("支付发单", PAY_URL, uploadPay(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String json) {
                loading.closeDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    if (code == 11800) {// 支付成功
                        // For wallet and coin, the nested data.code must also be 11800 before
                        // success is shown. order_no is then read from the top level of the reply.
                        if (payWay.equals("wallet") || payWay.equals("coin")) {
                            JSONObject dateJsonObject = object.getJSONObject("data");
                            int code1 = dateJsonObject.getInt("code");
                            if (code1 == 11800) {
                                Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                order_no = object.getString("order_no");
                                payOk();
                            }
                        } else if (payWay.equals("wxpay")) {
                            JSONObject dateJsonObject = object.getJSONObject("data");
                            order_no = dateJsonObject.getString("order_no");
                            PayThree pay = new PayThree();
                            pay.weixinPay(getContext(), dateJsonObject);
                        } else if (payWay.equals("alipay")) {
                            // For Alipay, data is read as a plain string and order_no from the top
                            // level. The listener is set after aliPay is called and calls payOk
                            // when aliPayOk fires.
                            String data = object.getString("data");
                            PayThree pay = new PayThree();
                            pay.aliPay(getContext(), data);
                            order_no = object.getString("order_no");
                            pay.setListener(new PayThree.Listener() {
                                @Override
                                public void aliPayOk() {
                                    payOk();
                                }
                            });
                        }

                    } else if (code == 11808) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else if (code == 11807) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付成功
     */
    private void payOk() {
        // Opens WaltLawyerActivity with the order number and type quick, then finishes so Back
        // does not return to the paid form.
        Intent intent = new Intent(getContext(), WaltLawyerActivity.class);
        intent.putExtra("order_no", order_no);
        intent.putExtra("type", "quick");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" requestCode= " + requestCode);
        Logger.e(" resultCode= " + resultCode);

        // Only a result where requestCode and resultCode are both 1000 counts as a payment
        // success; other results are logged and otherwise ignored.
        if (requestCode == 1000 && resultCode == 1000) {
            Toast.makeText(ChoosePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            payOk();
        }
    }
}
