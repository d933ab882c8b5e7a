/*
 * Lets the user place a quick consultation order. It loads a category list and a price
 * configuration from the server, shows the price, and lets the user pick a category, an urgent
 * option, a coin deduction and one of four payment ways before posting the order. The config
 * callback stores the prices and pushes them to the screen through `handler` message 1001.
 * `onJiaji`, `onDikou` and `onLayout` then rebuild the submit label from those fields. `onSubmit`
 * checks the form and the local balance before `httpSubmit`; wallet and coin orders open
 * WaltLawyerActivity directly, while WeChat and Alipay orders go through PayThree and reach
 * `payOk` after a reported success.
 */
package com.w2893097678.zaz.main.activity.home.gj.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePayQuickActivity3 extends BaseActivity implements View.OnClickListener{
    private EditText etContent, etPhone;
    /**
     * Payment rows and their check marks share indexes: 0 wallet, 1 coin, 2 WeChat, 3 Alipay,
     * matching the `payway` values set in `onClick`.
     */
    private LinearLayout[] layouts = new LinearLayout[4];
    private ImageView ivBack, ivJiaji, ivFabi3;
    private TextView tvTittle, tvJiaji, tvMyMoney, tvFabi, tvSubmit, tvClass, tvFabi3, tvDikou3, tvMyFabi3;
    private LinearLayout llJiaji, llClass, llFabi3;
    private ImageView[] imageViews = new ImageView[4];
    /**
     * Categories filled by `httpClass`, one map per item with keys id, status, iid, name and
     * choose; list order is the order shown in the picker, so a picker index maps straight back to
     * a map here.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    /**
     * Stays null until a category is picked; `onSubmit` refuses to continue while it is null or
     * empty.
     */
    private String title;
    /**
     * One of wallet, coin, wxpay or alipay; it selects both the balance check in `onSubmit` and
     * how the order response is handled.
     */
    private String payway;
    private String gid;
    private boolean isJiaji = false;
    private boolean isDikou = false;
    /**
     * The four config values stay 0 until the config request succeeds; expcoin converts yuan to
     * coins, so 25 yuan at expcoin 10 is 250 coins, and deduction_coin_num / expcoin is the
     * deduction in yuan.
     */
    private double quick_price;
    private double urgent_price;
    /**
     * Order amount in yuan; it is sent as total and compared against the wallet, or, multiplied by
     * expcoin, against the coin balance.
     */
    private double allTotal;
    /**
     * Parsed from saved preferences in `initView`; if parsing fails they stay 0.
     */
    private double myWallet;
    private double myCoin;
    private double expcoin;
    private double deduction_coin_num;

    private String CLASS_URL = "https://api.example/public/index.php/uapi/v4/home/showall";
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/config/show";
    private String ORDER_URL = "https://api.example/public/index.php/uapi/v4/order/add";

    @Override
    protected void setMyContentView() {

    }

    /**
     * Created on the activity's main thread, so the config callback can reach the views by posting
     * message 1001 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Resets the total to the base price and hides the deduction row when the user has
            // fewer coins than the deduction needs or the deduction is worth at least the base
            // price. Example: quick_price 30, expcoin 10, deduction 300 coins gives 30 yuan; 30 >=
            // 30, so the row is hidden and the deduction cannot be toggled.
            if (msg.what == 1001) {
                allTotal = quick_price;
                tvJiaji.setText(urgent_price + "元");
                tvSubmit.setText("立即咨询（" + DataUtil.keep2(allTotal) + "元)");
                tvFabi3.setText(deduction_coin_num + "法币");
                tvDikou3.setText("抵扣 " + DataUtil.keep2(deduction_coin_num / expcoin) + "元");
                if (deduction_coin_num > myCoin || ((deduction_coin_num / expcoin) >= quick_price)) {
                    llFabi3.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        setContentView(R.layout.avtivity_choose_pay_quick_3);
        // Views must be bound before the listeners and the requests, because both callbacks write
        // to these views.
        initView();
        initClick();
        httpClass();
        httpData();
    }

    private void initView() {
        ivBack = findViewById(R.id.ivPersonalBack);
        ivJiaji = findViewById(R.id.iv_jiaji);
        tvTittle = findViewById(R.id.tvPersonalTitle);
        tvJiaji = findViewById(R.id.tv_jiaji);
        tvMyMoney = findViewById(R.id.tv_my_money);
        tvFabi = findViewById(R.id.tv_fabi);
        llJiaji = findViewById(R.id.ll_jiaji);
        tvSubmit = findViewById(R.id.tv_submit);
        etContent = findViewById(R.id.et_content);
        tvClass = findViewById(R.id.tvQuickClass);
        llClass = findViewById(R.id.ll_class);
        etPhone = findViewById(R.id.et_phone);
        llFabi3 = findViewById(R.id.ll_fabi_3);
        tvFabi3 = findViewById(R.id.tv_fabi_3);
        tvDikou3 = findViewById(R.id.tv_dikou_3);
        tvMyFabi3 = findViewById(R.id.tv_my_fabi_3);
        ivFabi3 = findViewById(R.id.iv_fabi_3);
        layouts[0] = findViewById(R.id.ll_money);
        layouts[1] = findViewById(R.id.ll_fabi);
        layouts[2] = findViewById(R.id.ll_weixin);
        layouts[3] = findViewById(R.id.ll_ali);
        imageViews[0] = findViewById(R.id.iv_choose_my_money);
        imageViews[1] = findViewById(R.id.iv_choose_fabi);
        imageViews[2] = findViewById(R.id.iv_choose_weixin);
        imageViews[3] = findViewById(R.id.iv_choose_ali);

        // Both preferences default to an empty string, which `Double.valueOf` rejects with a
        // NumberFormatException.
        String coin = SharedUtils.getStringPrefs(this, "coin", "");
        String wallet = SharedUtils.getStringPrefs(this, "wallet", "");
        tvMyMoney.setText("余额 ¥" + wallet);
        tvFabi.setText("法币 " + coin);
        tvMyFabi3.setText("剩余法币数量：" + coin);

        // A failed parse leaves the balance at 0, so wallet or coin payments are refused for any
        // positive total; if only coin fails, the wallet value is already stored.
        try {
            myWallet = Double.valueOf(wallet);
            myCoin = Double.valueOf(coin);
        } catch (RuntimeException r) {

        }

        // Default payment way, kept in step with the check mark set on index 0.
        payway = "wallet";
        imageViews[0].setImageResource(R.mipmap.choose);

        tvTittle.setText("快速咨询");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        llJiaji.setOnClickListener(this);
        llFabi3.setOnClickListener(this);
        llClass.setOnClickListener(this);
        for (int i = 0; i < layouts.length; i++)
            layouts[i].setOnClickListener(this);

        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // `onLayout` relabels from the index it is given, not from `payway`, so setting `payway`
        // after it does not change the label.
        switch (v.getId()) {
            case R.id.ivPersonalBack:
                finish();
                break;
            case R.id.ll_fabi_3:
                onDikou();
                break;
            case R.id.ll_jiaji:
                onJiaji();
                break;
            case R.id.tv_submit:
                onSubmit();
                break;
            case R.id.ll_class:
                onClass();
                break;
            case R.id.ll_fabi:
                onLayout(1);
                payway = "coin";
                break;
            case R.id.ll_money:
                onLayout(0);
                payway = "wallet";
                break;
            case R.id.ll_weixin:
                onLayout(2);
                payway = "wxpay";
                break;
            case R.id.ll_ali:
                onLayout(3);
                payway = "alipay";
                break;
        }
    }

    /**
     * Fills `list` for the picker; a failed request leaves it empty, so the picker shows no
     * options.
     */
    private void httpClass() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("获取行业分类", CLASS_URL, httpData.uploadData(), false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    // Cleared first so a repeated response does not duplicate entries.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item must carry all four keys; a missing key throws and stops the
                        // loop, keeping only the items already added.
                        JSONObject object = jsonArray.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", object.getString("id"));
                        map.put("status", object.getString("status"));
                        map.put("iid", object.getString("iid"));
                        map.put("name", object.getString("name"));
                        map.put("choose", "0");
                        list.add(map);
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

    /**
     * Loads prices; message 1001 is sent only after all four values parse, and a missing key
     * leaves the values read before it stored without updating the screen.
     */
    private void httpData() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("获取配置信息", DATA_URL, null, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject assistObject = dataObject.getJSONObject("assist");
                    urgent_price = assistObject.getDouble("urgent_price");
                    expcoin = assistObject.getDouble("expcoin");
                    quick_price = assistObject.getDouble("quick_price");
                    deduction_coin_num = assistObject.getDouble("deduction_coin_num");

                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {

            }
        });
    }

    private void onClass() {
        // 隐藏输入法
        View view = getWindow().getDecorView(); // nothing has focus until a field is touched
        // Closes the keyboard so it does not cover the picker that opens next.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Names are added in list order so the picker index `options1` selects the matching map.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            strings.add(list.get(i).get("name"));

        // Only the first picker level is used; options2 and options3 are ignored.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 >= list.size()) return; // the classes have not arrived: nothing was chosen
                Map<String, String> map = list.get(options1);
                title = map.get("name");
                gid = map.get("id");
                tvClass.setText(title);
            }
        })

                .setTitleText("请选择")//标题
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(strings);//一级选择器
        pvOptions.show();
    }

    /**
     * Clears every check mark and then marks row n. For the coin row the label shows allTotal
     * times expcoin, for example 25 yuan at expcoin 10 shows 250 coins.
     */
    private void onLayout(int n) {
        for (int i = 0; i < imageViews.length; i++)
            imageViews[i].setImageResource(R.mipmap.choose_x);
        imageViews[n].setImageResource(R.mipmap.choose);

        if (n == 1)
            tvSubmit.setText("立即咨询（" + DataUtil.keep2(allTotal * expcoin) + "法币)");
        else
            tvSubmit.setText("立即咨询（" + DataUtil.keep2(allTotal) + "元)");
    }

    /**
     * Flips the urgent flag and its check mark, then takes the total from `getAllTotal` after the
     * flip so the urgent fee and any active deduction are both counted.
     */
    private void onJiaji() {
        if (isJiaji) {
            allTotal = quick_price;
            ivJiaji.setImageResource(R.mipmap.choose_x);
        } else {
            allTotal = quick_price + urgent_price;
            ivJiaji.setImageResource(R.mipmap.choose);
        }
        isJiaji = !isJiaji;
        allTotal = getAllTotal();
        // The label follows the current payment way: coin amounts for coin, yuan otherwise.
        if (payway.equals("coin"))
            tvSubmit.setText("立即咨询（" + DataUtil.keep2(getAllTotal() * expcoin) + "法币)");
        else
            tvSubmit.setText("立即咨询（" + DataUtil.keep2(getAllTotal()) + "元)");
    }

    /**
     * Flips the deduction flag and its check mark, then recomputes the total and relabels the same
     * way as `onJiaji`.
     */
    private void onDikou() {
        if (isDikou) {
            ivFabi3.setImageResource(R.mipmap.choose_x);
        } else {
            ivFabi3.setImageResource(R.mipmap.choose);
        }
        isDikou = !isDikou;
        allTotal = getAllTotal();
        if (payway.equals("coin"))
            tvSubmit.setText("立即咨询（" + DataUtil.keep2(getAllTotal() * expcoin) + "法币)");
        else
            tvSubmit.setText("立即咨询（" + DataUtil.keep2(getAllTotal()) + "元)");
    }

    /**
     * Base price, plus the urgent fee if chosen, minus the deduction in yuan if chosen. Example:
     * quick 30, urgent 10, deduction 100 coins at expcoin 10 gives 30 + 10 - 10 = 30.
     */
    private double getAllTotal() {
        double d = quick_price;
        if (isJiaji)
            d += urgent_price;
        if (isDikou)
            d -= (deduction_coin_num / expcoin);

        return d;
    }

    /**
     * Checks run in order and stop at the first failure: category, non-blank content, then a
     * trimmed phone of exactly 11 characters.
     */
    private void onSubmit() {
        if (title == null || title.length() == 0)
            showToast("请选择类型");
        else if (etContent.getText().toString().trim().length() == 0)
            showToast("请输入咨询内容");
        else if (etPhone.getText().toString().trim().length() != 11)
            showToast("请输入正确的联系方式");
        else {
            // Only wallet and coin are checked against the local balance; WeChat and Alipay go
            // straight to the request.
            if (payway.equals("wallet")) {
                if (allTotal > myWallet) {
                    showToast("余额不足");
                    return;
                }
            } else if (payway.equals("coin")) {
                if (allTotal * expcoin > myCoin) {
                    showToast("法币不足");
                    return;
                }
            }
            httpSubmit();
        }
    }

    /**
     * Posts the order with the current flags; urgenttotal carries the urgent price or "0", and
     * total is allTotal in yuan whatever the payment way.
     */
    private void httpSubmit() {
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = httpData.uploadData();
        parameters.put("payway", payway);
        parameters.put("goods_type_en", "quick");
        if (isJiaji) {
            parameters.put("urgent", "1");
            parameters.put("urgenttotal", "" + urgent_price);
        } else {
            parameters.put("urgent", "0");
            parameters.put("urgenttotal", "0");
        }
        if (isDikou)
            parameters.put("deduction", "1");
        else
            parameters.put("deduction", "0");
        parameters.put("total", "" + allTotal);
        parameters.put("price", "" + quick_price);
        parameters.put("trade_type", "APP");
        parameters.put("gid", gid);
        parameters.put("title", title);
        // The description is sent untrimmed while the phone is trimmed, matching what `onSubmit`
        // validated.
        parameters.put("describe", etContent.getText().toString());
        parameters.put("phone", etPhone.getText().toString().trim());
        httpData.httpData("快速咨询", ORDER_URL, parameters);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Branches on `payway` as it is when the response arrives; wallet and coin
                    // orders are already settled, so the waiting screen opens with the server's
                    // description.
                    if (payway.equals("wallet") || payway.equals("coin")) {
                        String order_no2 = dataObject.getString("order_no");
                        String describe = dataObject.getString("describe");
                        MainService.getPersonalActivity().loginState();
                        Intent intent = new Intent(getContext(), WaltLawyerActivity.class);
                        intent.putExtra("order_no", order_no2);
                        intent.putExtra("type", "quick");
                        intent.putExtra("content", describe);
                        startActivity(intent);
                        finish();
                    } else if (payway.equals("wxpay")) {
                        // Kept in the field so `payOk` can pass it after the WeChat screen returns
                        // through `onActivityResult`.
                        order_no = dataObject.getString("order_no");
                        JSONObject orderObject = dataObject.getJSONObject("info");
                        PayThree payThree = new PayThree();
                        payThree.weixinPay(getContext(), orderObject);
                    } else if (payway.equals("alipay")) {
                        // For Alipay, info is a signed order string rather than an object, handed
                        // to the Alipay task unchanged.
                        String orderInfo = dataObject.getString("info");   // 订单信息
                        PayThree payThree = new PayThree();
                        payThree.aliPay(getContext(), orderInfo);
                        order_no = dataObject.getString("order_no");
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

    /**
     * Empty until a WeChat or Alipay response stores the server's order number; `payOk` passes it
     * on.
     */
    private String order_no = "";

    /**
     * Opens the waiting screen for a third-party payment, using the content typed by the user
     * rather than a server copy, and closes this screen.
     */
    private void payOk() {
        Intent intent = new Intent(getContext(), WaltLawyerActivity.class);
        intent.putExtra("order_no", order_no);
        intent.putExtra("type", "quick");
        intent.putExtra("content", etContent.getText().toString());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" requestCode= " + requestCode);
        Logger.e(" resultCode= " + resultCode);
        // Request code 1000 matches the one `PayThree.weixinPay` starts the WeChat screen with;
        // the result code must also be 1000.
        if (requestCode == 1000 && resultCode == 1000) {
            // 微信支付成功
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            payOk();
        }
    }
}
