/*
 * Payment-method screen for a service order. It reads the item's price and identifiers from the
 * launching Intent and the user's wallet and coin balances from shared preferences. It then
 * fetches a config that supplies the coins-per-yuan rate and the maximum coin deduction. The user
 * picks one of four payment ways and may toggle a coin deduction, and each change recomputes the
 * amount shown on the submit button. Submitting checks the phone and the balance, then posts the
 * order: wallet and coin orders close the screen at once, while WeChat and Alipay orders are
 * handed to PayThree, and a finished payment returns result 3000.
 */
package com.w2893097678.zaz.main.activity.home.gj.pay;

import android.content.Intent;
import android.os.Bundle;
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
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择付款方式
 */
public class ChoosePayFawuActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvClass;
    private TextView tvPrice;
    private TextView tvMyMoney;
    private TextView tvFabi;
    private ImageView ivBack;
    private LinearLayout llMoney;
    private LinearLayout llFabi;
    private LinearLayout llWeiin;
    private LinearLayout llAli;
    private LinearLayout llPayMoney;
    private TextView tvSubmit;

    /**
     * Selection markers in the fixed order wallet, coin, WeChat, Alipay; onWallet, onCoin,
     * onWeixin and onAli light up indices 0 to 3, so reordering this array changes which marker
     * each choice highlights.
     */
    private ImageView[] imageViews = new ImageView[4];


    /**
     * Sent as "payway" and compared against "wallet", "coin", "wxpay" and "alipay"; it starts as
     * wallet, matching imageViews[0] being marked chosen in initView.
     */
    private String payWay = "wallet";
    /**
     * Balances are kept as the strings read from preferences at startup and parsed with
     * DataUtil.str2double each time they are compared.
     */
    private String wallet;
    private String coin;

    private String urgentprice = "";        // 加急费
    private String expcoin = "";        // 1元=？法币

    private String name;
    private String price;
    private double priceD;
    /**
     * Amount in yuan to charge, as a string; it starts equal to price and is replaced by the
     * deducted total whenever the deduction is toggled, then sent as "total".
     */
    private String money;
    private String gid;
    private String title;
    private String goods_type_en;

    private EditText etPhone;

    private TextView tvFabi3;   // 法币数量
    private TextView tvDikou3;  // 抵扣多少元
    private LinearLayout llFabi3;   // 法币的布局
    private TextView tvMyFabi3; // 剩余法币数量
    private ImageView ivFabi3;  // 选择框

    private boolean isDikou;    // 是否选择法币抵扣

    /**
     * Filled by the config response and 0 until it arrives.
     */
    private double deduction_coin_num;  // 至多抵扣多少法币
    private String DATA_URL = "https://api.sample.example/public/index.php/uapi/v4/config/show";

    private String PAY_URL = "https://api.sample.example/public/index.php/uapi/v4/order/add";

    private String order_no = "";

    /**
     * Parsed from expcoin by s2d; it stays 0 until the config response arrives.
     */
    private double expcoinD;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_order_pay_fawu);
    }

    @Override
    public void init(Bundle save) {
        // initView must run before initIntent, which writes into tvClass and tvPrice; httpData
        // runs last so its callback updates views that are already bound.
        super.init(save);
        NavigationSetUtil.setStatusBarMode(this,true);
        initView();
        initIntent();
        initClick();
        httpData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        name = intent.getStringExtra("name");
        gid = intent.getStringExtra("gid");
        title = intent.getStringExtra("goods_name");
        goods_type_en = intent.getStringExtra("goods_type_en");
        tvClass.setText(name);
        tvPrice.setText("¥" + price);
        // Numeric copy of the price used by getAllTotal and by the check that hides the deduction
        // option.
        priceD = DataUtil.str2double(price);
        money = price;
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvMyMoney = (TextView) findViewById(R.id.tv_my_money);
        tvFabi = (TextView) findViewById(R.id.tv_fabi);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        llFabi = (LinearLayout) findViewById(R.id.ll_fabi);
        llWeiin = (LinearLayout) findViewById(R.id.ll_weixin);
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        llPayMoney = (LinearLayout) findViewById(R.id.ll_pay_money);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        imageViews[0] = (ImageView) findViewById(R.id.iv_choose_my_money);
        imageViews[1] = (ImageView) findViewById(R.id.iv_choose_fabi);
        imageViews[2] = (ImageView) findViewById(R.id.iv_choose_weixin);
        imageViews[3] = (ImageView) findViewById(R.id.iv_choose_ali);
        etPhone = (EditText) findViewById(R.id.et_phone);

        llFabi3 = (LinearLayout) findViewById(R.id.ll_fabi_3);
        tvFabi3 = (TextView) findViewById(R.id.tv_fabi_3);
        tvDikou3 = (TextView) findViewById(R.id.tv_dikou_3);
        tvMyFabi3 = (TextView) findViewById(R.id.tv_my_fabi_3);
        ivFabi3 = (ImageView) findViewById(R.id.iv_fabi_3);

        llPayMoney.setVisibility(View.GONE);
        tvTitle.setText("支付");

        // Balances come from preferences, not from a request, so they show whatever was last
        // stored there.
        wallet = SharedUtils.getStringPrefs(this,"wallet","");
        coin = SharedUtils.getStringPrefs(this,"coin","");
        tvMyMoney.setText("余额 " + wallet);
        tvFabi.setText("法币 " + coin);

        // Default selection matches the initial payWay value "wallet".
        imageViews[0].setImageResource(R.mipmap.choose);

        tvMyFabi3.setText("剩余法币数量：" + coin);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llFabi.setOnClickListener(this);
        llWeiin.setOnClickListener(this);
        llAli.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llFabi3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_money:
                onWallet();
                break;
            case R.id.ll_fabi:
                onCoin();
                break;
            case R.id.ll_weixin:
                onWeixin();
                break;
            case R.id.ll_ali:
                onAli();
                break;
            case R.id.tv_submit:
                onSubmit();
                break;
            case R.id.ll_fabi_3:
                onDikou();
                break;
        }
    }

    // 法币抵扣
    private void onDikou() {
        // The icon is chosen from the old state, so turning the deduction on shows "choose" and
        // turning it off shows "choose_x".
        if (isDikou) {
            ivFabi3.setImageResource(R.mipmap.choose_x);
        } else {
            ivFabi3.setImageResource(R.mipmap.choose);
        }
        isDikou = !isDikou;
        // Example: price 100, 500 coins at 10 coins per yuan, deduction on gives 100 − 50 = 50,
        // formatted by DataUtil.keep2 into money.
        money = DataUtil.keep2(getAllTotal());
        countPayMoney();
    }

    // 最终的总价格
    private double getAllTotal() {
        // Always starts from the original price, so toggling twice restores the full price instead
        // of subtracting twice.
        double all = priceD;
        if (isDikou) {
            // Converts the deduction from coins to yuan by dividing by coins per yuan.
            all -= deduction_coin_num / expcoinD;
        }
        return all;
    }

    // 点击了提交
    private void onSubmit() {
        // The order is posted only when isPay accepts the phone and the balance.
        if (isPay()) {
            httpSendOrder();
        }
    }


    private void onWallet() {
        payWay = "wallet";
        // Clears all four markers before lighting one; countPayMoney is called because the button
        // label depends on whether payWay is coin.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[0].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    private void onCoin() {
        payWay = "coin";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[1].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    private void onWeixin() {
        payWay = "wxpay";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[2].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    private void onAli() {
        payWay = "alipay";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[3].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    // 计算需要支付的总额
    private void countPayMoney() {
        if(payWay.equals("coin")){
            // For coin payment the yuan amount is shown in coins. Example: money "50.00" at 10
            // coins per yuan shows 500 coins.
            double d = DataUtil.str2double(money) * expcoinD;
            tvSubmit.setText("支付发单 （" + DataUtil.keep2(d) + "法币）");
        }else {
            tvSubmit.setText("支付发单 （" + money + "元）");
        }

    }

    // 获取数据
    private void httpData() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        // The loading dialog is closed inside the callback once a response arrives.
        httpClient.post("获取订单信息", DATA_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String json) {
                loading.closeDialog();
                try {
                    JSONObject jo = new JSONObject(json);
                    int code = jo.getInt("code");
                    // Only code 10000 is handled; other codes leave urgentprice, expcoin and the
                    // rate unchanged.
                    if(code==10000){
                        JSONObject data = jo.getJSONObject("data");
                        JSONObject assist = data.getJSONObject("assist");
                        urgentprice = assist.getString("urgent_price");
                        expcoin = assist.getString("expcoin");
                        deduction_coin_num = assist.getDouble("deduction_coin_num");
                        // s2d must run before the label and the visibility check below, since both
                        // divide by expcoinD.
                        s2d();
                        tvFabi3.setText(deduction_coin_num + "法币");
                        tvDikou3.setText("抵扣 " + DataUtil.keep2(deduction_coin_num / expcoinD) + "元");
                        // Hides the deduction option when the user holds fewer coins than the
                        // deduction, or when the deduction in yuan would cover the whole price.
                        // Example: price 30, 500 coins at 10 per yuan gives 50 ≥ 30, so it is
                        // hidden.
                        if (deduction_coin_num > DataUtil.str2double(coin) || deduction_coin_num / expcoinD >= priceD) {
                            llFabi3.setVisibility(View.GONE);
                        }
                        countPayMoney();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 字符串转数字
    private void s2d() {
        expcoinD = DataUtil.str2double(expcoin);
    }

    // 判断手机号是否填写了正确，判断金额是否正确
    private boolean isPay() {
        // The phone must be exactly 11 characters; its content is not checked.
        if (etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Wallet compares yuan with yuan, and coin converts money into coins before comparing.
            // WeChat and Alipay have no balance check and always pass once the phone is valid.
            if (payWay.equals("wallet")) {
                if (DataUtil.str2double(money) > DataUtil.str2double(wallet)) {
                    Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (payWay.equals("coin")) {
                if (DataUtil.str2double(money) * expcoinD > DataUtil.str2double(coin)) {
                    Toast.makeText(this, "法币不足", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private RequestParameters uploadPay() {
        String uid = SharedUtils.getStringPrefs(this, "uid","");
        String token = SharedUtils.getStringPrefs(this,"token", "");
        RequestParameters params = new RequestParameters();
        params.put("uid", uid);
        params.put("token", token);
        params.put("phone", etPhone.getText().toString());
        params.put("title", name);
        params.put("gid",gid);
        params.put("goods_type_en",goods_type_en);
        params.put("payway", payWay);
        // "total" carries the possibly deducted amount, while "price" carries the original price
        // from the Intent.
        params.put("total", money);
        params.put("price",price);

        // The server is told about the deduction through this flag, "1" when it is on and "0" when
        // it is off.
        if (isDikou) {
            params.put("deduction", "1");
        } else {
            params.put("deduction","0");
        }

        params.put("trade_type","APP");
        return params;
    }

    private void httpSendOrder() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("发起订单", PAY_URL, uploadPay(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String json) {
                loading.closeDialog();
                // A body equal to "Error" is skipped without any message to the user.
                if(!json.equals("Error")){
                    try {
                        JSONObject jo = new JSONObject(json);
                        int code = jo.getInt("code");
                        if(code==10000){
                            // For wallet and coin payments the order response alone completes the
                            // payment, so its message is shown and the screen finishes.
                            if(payWay.equals("wallet") || payWay.equals("coin")){
                                String msg = jo.getString("message");
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                payOk();
                            }else if(payWay.equals("wxpay")){
                                JSONObject data = jo.getJSONObject("data");
                                order_no = data.getString("order_no");
                                JSONObject info = data.getJSONObject("info");
                                PayThree pt = new PayThree();
                                pt.weixinPay(getContext(),info);
                            }else if(payWay.equals("alipay")){
                                JSONObject data = jo.getJSONObject("data");
                                String order = data.getString("info");
                                PayThree pt = new PayThree();
                                pt.aliPay(getContext(),order);
                                order_no = data.getString("order_no");
                                // The Alipay listener is attached after aliPay is called; aliPayOk
                                // leads to payOk.
                                pt.setListener(new PayThree.Listener() {
                                    @Override
                                    public void aliPayOk() {
                                        payOk();
                                    }
                                });
                            }
                        }else{
                            // Failure text is read from "msg", while the success branch reads
                            // "message".
                            String msg = jo.getString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void payOk() {
        // Result code 3000 tells the calling screen that the payment completed.
        setResult(3000);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" requestCode= " + requestCode);
        Logger.e(" resultCode= " + resultCode);
        // Success is recognised only when requestCode and resultCode are both 1000; any other
        // result is logged and nothing else happens.
        if(requestCode == 1000 && resultCode == 1000){
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            payOk();
        }
    }
}
