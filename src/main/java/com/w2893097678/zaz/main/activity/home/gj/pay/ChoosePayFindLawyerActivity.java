/*
 * Shows the payment screen for an order (a trademark application, a contract template or a quick
 * consultation), charges the user and then hands off to the next screen. Intent extras set the
 * order type, goods and base price. A config request then supplies the urgent surcharge, the
 * coin-per-yuan rate and the coin deduction amount. Toggles and payment-way rows recompute the
 * string total `money`, which drives the submit label, the balance check and the order request.
 * After the order is posted, the reply is routed by pay way either to direct completion in payOk
 * or to a third-party payment flow.
 */
package com.w2893097678.zaz.main.activity.home.gj.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePayFindLawyerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivJiaji, ivFabi3;
    private TextView tvTitle, tvPrice, tvFabi, tvMyMoney, tvSubmit, tvClass, tvJiaji, tvFabi3, tvDikou3, tvMyFabi3;
    private LinearLayout llJiaji, llWeiin, llAli, llPayMoney, llMoney, llFabi, llFabi3;
    /**
     * Indexes match the payment rows: 0 wallet, 1 coin, 2 WeChat, 3 Alipay; the
     * onWallet/onCoin/onWeixin/onAli handlers clear all four and then mark their own index.
     */
    private ImageView[] imageViews = new ImageView[4];
    /**
     * Starts as "wallet" to match initView, which marks imageViews[0] as chosen.
     */
    private String payWay = "wallet";
    private String wallet, coin, lid, title, describe = "";
    private String gid, goods_type_en, price, name, phone;
    private String trademark_name, type = "";
    /**
     * money is the current payable total in yuan as a string. It starts as the raw price extra and
     * is replaced by a two-decimal value each time a toggle recomputes it.
     */
    private String money, order_no = "";
    private boolean isJiaji = false, isDikou = false;
    /**
     * jiajiD and expcoinD stay 0 until the config reply runs parseDoubleFields; expcoinD is the
     * number of coins per yuan.
     */
    private double deduction_coin_num, jiajiD = 0, priceD = 0, expcoinD = 0;
    private String urgentprice = "", expcoin = "", DATA_URL = "https://app.example/public/index.php/uapi/v4/config/show", PAY_URL = "https://app.example/public/index.php/uapi/v4/order/add";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_order_pay_find_lawyer);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // initView must run before initIntent, because initIntent hides llJiaji and writes tvClass
        // and tvPrice. httpData runs last, so its reply can compare against priceD.
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initIntent();
        initClick();
        httpData();
    }

    //intent数据
    private void initIntent() {
        Intent intent = getIntent();

        // Any RuntimeException from reading the extra is swallowed. A missing type becomes "",
        // which lets later calls like type.equals in uploadPay and payOk run without a null check.
        try {
            type = intent.getStringExtra("type");
            if (type == null) {
                type = "";
            }
        } catch (RuntimeException e) {
        }

        // "sb" and "ht" orders hide the urgent row, so isJiaji can only become true on the
        // consultation path.
        if (type != null && type.equals("sb")) {//商标、申请
            llJiaji.setVisibility(View.GONE);//隐藏加急
            goods_type_en = "shop";
            gid = intent.getStringExtra("gid");
            name = intent.getStringExtra("name");
            trademark_name = intent.getStringExtra("trademark_name");//商标
            price = intent.getStringExtra("price");
            phone = intent.getStringExtra("phone");//手机号
        } else if (type != null && type.equals("ht")) {//合同服务、购买
            llJiaji.setVisibility(View.GONE);//隐藏加急
            goods_type_en = "template";
            gid = intent.getStringExtra("gid");
            name = intent.getStringExtra("name");
            price = intent.getStringExtra("price");
        } else {//快速咨询
            // For consultations, lid is optional and is sent only when non-empty. goods_type_en is
            // set only for the two names checked below.
            try {
                lid = intent.getStringExtra("lid");
            } catch (RuntimeException e) {
            }

            price = intent.getStringExtra("price");
            name = intent.getStringExtra("name");
            gid = intent.getStringExtra("gid");
            title = intent.getStringExtra("title");

            if (name.equals("图文咨询")) {
                goods_type_en = "letter";
            } else if (name.equals("文书服务")) {
                try {
                    goods_type_en = intent.getStringExtra("goods_type_en");
                } catch (RuntimeException e) {
                }
                // A missing or empty goods_type_en extra falls back to "doc"; any other value
                // passed in, such as "quickDoc", is kept and later picked up by payOk.
                if (goods_type_en == null || goods_type_en.length() == 0) {
                    goods_type_en = "doc";
                }
                describe = intent.getStringExtra("describe");
            }
        }

        tvClass.setText(name);
        tvPrice.setText("¥" + price);

        // The base price is kept both as a double for arithmetic and as the initial money string.
        priceD = DataUtil.str2double(price);
        money = price;
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvJiaji = findViewById(R.id.tv_jiaji);
        tvClass = findViewById(R.id.tv_class);
        tvPrice = findViewById(R.id.tv_price);
        tvMyMoney = findViewById(R.id.tv_my_money);
        tvFabi = findViewById(R.id.tv_fabi);
        ivBack = findViewById(R.id.iv_back);
        ivJiaji = findViewById(R.id.iv_jiaji);
        llMoney = findViewById(R.id.ll_money);
        llFabi = findViewById(R.id.ll_fabi);
        llWeiin = findViewById(R.id.ll_weixin);
        llAli = findViewById(R.id.ll_ali);
        llJiaji = findViewById(R.id.ll_jiaji);
        llPayMoney = findViewById(R.id.ll_pay_money);
        tvSubmit = findViewById(R.id.tv_submit);
        imageViews[0] = findViewById(R.id.iv_choose_my_money);
        imageViews[1] = findViewById(R.id.iv_choose_fabi);
        imageViews[2] = findViewById(R.id.iv_choose_weixin);
        imageViews[3] = findViewById(R.id.iv_choose_ali);

        llFabi3 = findViewById(R.id.ll_fabi_3);
        tvFabi3 = findViewById(R.id.tv_fabi_3);//法币
        tvDikou3 = findViewById(R.id.tv_dikou_3);//抵扣
        tvMyFabi3 = findViewById(R.id.tv_my_fabi_3);//法币
        ivFabi3 = findViewById(R.id.iv_fabi_3);

        //初始化数据
        llPayMoney.setVisibility(View.GONE);
        tvTitle.setText("支付");

        // Wallet and coin balances come from shared preferences as strings and are parsed only
        // when compared in isPay or httpData.
        wallet = SharedUtils.getStringPrefs(this, "wallet", "");
        coin = SharedUtils.getStringPrefs(this, "coin", "");
        tvMyMoney.setText("余额 " + wallet);
        tvFabi.setText("法币 " + coin);
        imageViews[0].setImageResource(R.mipmap.choose);
        tvMyFabi3.setText("剩余法币数量：" + coin);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        llJiaji.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llFabi.setOnClickListener(this);
        llWeiin.setOnClickListener(this);
        llAli.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llFabi3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_money:
                onWallet();
                break;
            case R.id.ll_fabi:
                onCoin();
                break;
            case R.id.ll_ali:
                onAli();
                break;
            case R.id.ll_weixin:
                onWeixin();
                break;
            case R.id.tv_submit:
                onSubmit();
                break;
            case R.id.ll_jiaji:
                onJiaji();
                break;
            case R.id.ll_fabi_3:
                onDikou();
                break;
        }
    }

    /**
     * The order is posted only when isPay finds the chosen balance sufficient; otherwise isPay has
     * already shown a toast.
     */
    private void onSubmit() {
        if (isPay()) {
            httpSendOrder();
        }

    }

    //紧急加急
    private void onJiaji() {
        // The flag is flipped before getAllTotal runs, so the new total reflects the new state.
        // Both branches compute money the same way and differ only in the icon.
        isJiaji = !isJiaji;
        if (isJiaji) {
            ivJiaji.setImageResource(R.mipmap.choose);
            money = DataUtil.keep2(getAllTotal());
        } else {
            ivJiaji.setImageResource(R.mipmap.choose_x);
            money = DataUtil.keep2(getAllTotal());
        }
        countPayMoney();
    }

    private void onDikou() {
        // The icon is chosen from the old state and then the flag is flipped, so the icon and
        // isDikou stay in step.
        if (isDikou) {
            ivFabi3.setImageResource(R.mipmap.choose_x);
        } else {
            ivFabi3.setImageResource(R.mipmap.choose);
        }
        isDikou = !isDikou;
        money = DataUtil.keep2(getAllTotal());
        countPayMoney();
    }

    //计算总价
    private double getAllTotal() {
        // Total = price + surcharge (if urgent) - deduction_coin_num / expcoinD (if deducting).
        // Example: price 100, urgent 20, 50 coins at 10 per yuan gives 100 + 20 - 5 = 115.
        double all = priceD;
        if (isJiaji) {
            all = all + jiajiD;
        }
        if (isDikou) {
            all = all - deduction_coin_num / expcoinD;
        }
        return all;
    }

    //余额支付
    private void onWallet() {
        payWay = "wallet";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[0].setImageResource(R.mipmap.choose);
        countPayMoney();

    }

    //法币支付
    private void onCoin() {
        payWay = "coin";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[1].setImageResource(R.mipmap.choose);
        countPayMoney();

    }

    //微信支付
    private void onWeixin() {
        payWay = "wxpay";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[2].setImageResource(R.mipmap.choose);
        countPayMoney();

    }

    //支付宝
    private void onAli() {
        payWay = "alipay";
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[3].setImageResource(R.mipmap.choose);
        countPayMoney();

    }

    //计算支付金额
    private void countPayMoney() {
        // For coin payment the yuan total is converted to coins, e.g. money "115" at expcoinD 10
        // shows 1150.00. Every other pay way shows the yuan amount unchanged.
        if (payWay.equals("coin")) {
            double all = DataUtil.str2double(money) * expcoinD;
            tvSubmit.setText("支付发单 （" + DataUtil.keep2(all) + "法币）");
        } else {
            tvSubmit.setText("支付发单 （" + money + "元）");
        }

    }

    //获取价格
    private void httpData() {
        // The loading dialog is closed when a response arrives. Only code 10000 fills the
        // surcharge, rate and deduction fields; other codes leave them at their defaults.
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取订单信息", DATA_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();

                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 10000) {
                        JSONObject data = json.getJSONObject("data");
                        JSONObject assist = data.getJSONObject("assist");
                        urgentprice = assist.getString("urgent_price");
                        expcoin = assist.getString("expcoin");
                        deduction_coin_num = assist.getDouble("deduction_coin_num");
                        parseDoubleFields();
                        tvJiaji.setText(urgentprice + "元");
                        tvFabi3.setText(deduction_coin_num + "法币");
                        // The label shows the yuan value of the deduction, e.g. 50 coins at 10 per
                        // yuan shows 5.00.
                        tvDikou3.setText("抵扣 " + DataUtil.keep2(deduction_coin_num / expcoinD) + "元");

                        // The deduction row is hidden when the user holds fewer coins than it
                        // needs, or when its yuan value would cover the whole base price. For
                        // example, with 50 coins at 10 per yuan and a price of 5, it is hidden.
                        if (deduction_coin_num > DataUtil.str2double(coin) || deduction_coin_num / expcoinD >= priceD) {
                            llFabi3.setVisibility(View.GONE);
                        }

                        // The submit label is refreshed here because the coin label depends on
                        // expcoinD, which only now holds the config value.
                        countPayMoney();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Converts the config strings used by getAllTotal and countPayMoney into doubles.
     */
    private void parseDoubleFields() {
        jiajiD = DataUtil.str2double(urgentprice);
        expcoinD = DataUtil.str2double(expcoin);
    }

    private boolean isPay() {
        // Wallet compares yuan to yuan, and coin compares money × expcoinD to the coin balance.
        // WeChat and Alipay skip the check and always pass.
        if (payWay.equals("wallet")) {
            if (DataUtil.str2double(money) > DataUtil.str2double(wallet)) {

                Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();

                return false;
            }
        } else {
            if (payWay.equals("coin")) {
                double coinPay = DataUtil.str2double(money) * expcoinD;
                if (coinPay > DataUtil.str2double(coin)) {

                    Toast.makeText(this, "法币不足", Toast.LENGTH_SHORT).show();

                    return false;
                }
            }
        }

        return true;
    }

    //提交支付参数
    private RequestParameters uploadPay() {
        // The uid and token are read from shared preferences at submit time and sent with every
        // order.
        String uid = SharedUtils.getStringPrefs(ChoosePayFindLawyerActivity.this, "uid", "");
        String token = SharedUtils.getStringPrefs(ChoosePayFindLawyerActivity.this, "token", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        if(describe!=null&&describe.length()>0){
            parameters.put("describe", describe);
        }
        parameters.put("title", name);
        parameters.put("gid", gid);
        parameters.put("goods_type_en", goods_type_en);
        parameters.put("payway", payWay);
        // total is the adjusted payable amount and price is the untouched base price, so the
        // server receives both.
        parameters.put("total", money);
        parameters.put("price", price);
        if(lid!=null&&lid.length()!=0) {
            parameters.put("lid", lid);
        }

        // The trademark fields are sent only for "sb" orders, the only path that fills
        // trademark_name and phone.
        if (type.equals("sb")) {//商标
            parameters.put("trademark_name", trademark_name);
            parameters.put("phone", phone);
        }

        // When not urgent, urgenttotal is sent as "0" rather than the configured surcharge.
        if (isJiaji) {
            parameters.put("urgent", "1");
            parameters.put("urgenttotal", urgentprice);
        } else {
            parameters.put("urgent", "0");
            parameters.put("urgenttotal", "0");
        }

        if (isDikou) {
            parameters.put("deduction", "1");
        } else {
            parameters.put("deduction", "0");
        }


        //app支付
        parameters.put("trade_type", "APP");
        return parameters;

    }

    private void httpSendOrder() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("快速咨询", PAY_URL, uploadPay());
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {

                try {
                    JSONObject json = new JSONObject(result);

                    JSONObject data = json.getJSONObject("data");

                    // Wallet and coin payments complete on the server: the order number is stored,
                    // loginState is called on the personal activity held by MainService, and payOk
                    // runs at once.
                    if (payWay.equals("wallet") || payWay.equals("coin")) {
                        //余额/法币直接支付成功
                        order_no = data.getString("order_no");
                        MainService.getPersonalActivity().loginState();
                        payOk();
                    } else if (payWay.equals("wxpay")) {
                        // For WeChat the info object is passed to PayThree.weixinPay; payOk is not
                        // called in this branch.
                        order_no = data.getString("order_no");
                        JSONObject info = data.getJSONObject("info");
                        PayThree payThree = new PayThree();
                        payThree.weixinPay(getContext(), info);

                    } else if (payWay.equals("alipay")) {
                        // For Alipay the info field is read as a string, and payOk runs from the
                        // aliPayOk callback. order_no is assigned in the same handler before that
                        // callback is registered.
                        String info = data.getString("info");
                        PayThree payThree = new PayThree();
                        payThree.aliPay(getContext(), info);
                        order_no = data.getString("order_no");

                        payThree.setListener(new PayThree.Listener() {
                            @Override
                            public void aliPayOk() {
                                payOk();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {

            }
        });

    }

    //支付结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A requestCode and a resultCode of 1000 together count as a successful payment and lead
        // to payOk; any other pair is only logged.
        super.onActivityResult(requestCode, resultCode, data);

        Logger.e(" requestCode= " + requestCode);
        Logger.e(" resultCode= " + resultCode);
        if (requestCode == 1000) {
            if (resultCode == 1000) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                payOk();
            }
        }
    }

    private void payOk() {
        // Trademark and contract orders simply close this screen. Consultation orders open
        // WaltLawyerActivity with the order number before closing.
        if (type.equals("sb") || type.equals("ht")) {
            finish();//类型是申请或合同的话 finish
        } else {//快速咨询发布的订单
            Intent intent = new Intent(getContext(), WaltLawyerActivity.class);
            intent.putExtra("order_no", order_no);
            // Only a goods_type_en of "quickDoc", which can come only from the intent extra, sends
            // type "quickDoc"; every other value, including "doc", sends "letter".
            if (goods_type_en.equals("quickDoc")) {
                intent.putExtra("type", "quickDoc");
            } else {
                intent.putExtra("type", "letter");
            }
            // The describe text is forwarded as content only when non-empty, the same condition
            // uploadPay uses.
            if(describe!=null&&describe.length()>0){
                intent.putExtra("content", describe);
            }
            startActivity(intent);
            finish();
        }
    }

}
