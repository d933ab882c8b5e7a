/*
 * Shows a bottom-anchored, full-screen sheet for paying an existing order by wallet balance, coin,
 * WeChat or Alipay; the order's "id" and "total" come from the caller's map. The constructor
 * builds and shows the dialog, then requests the config whose assist.expcoin rate converts the
 * total into coin. That reply reaches countPayMoney through the handler's 1001 message. Taps on
 * the four rows set payWay and the matching tick, and the submit label follows payWay. Submitting
 * checks wallet or coin against the stored balances, posts the repay request, then either finishes
 * at once or hands the returned info to PayThree.
 */
package com.w2893097678.zaz.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.activity.home.gj.pay.PayThree;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderChoosePayDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    /**
     * Ticks in the order wallet, coin, WeChat, Alipay; setImageViews and onClick rely on these
     * indices 0 to 3.
     */
    private ImageView[] imageViews = new ImageView[4];
    private TextView tvSubmit, tvMyMoney, tvFabi;
    private LinearLayout llMoney, llFabi, llWeixin, llAli, llPayMoney, llBn;
    private Listener listener;
    private Map<String, String> map;
    /**
     * wallet and coin are balance strings read once from shared prefs when the view is built,
     * money is the order total, and payWay is one of "wallet", "coin", "wxpay" or "alipay".
     */
    private String wallet, coin, money, payWay;
    /**
     * Coin per unit of money from the config reply; it holds 0 until httpOk parses it.
     */
    private double expcoinD;
    private View viewb;
    private String DATA_URL="https://api.example/public/index.php/uapi/v4/config/show";
    private String ORDER_PAY_URL="https://api.example/public/index.php/uapi/v4/order/repay";
    /**
     * Runs countPayMoney on the looper of the thread that built the dialog, whatever thread httpOk
     * is called on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                countPayMoney();
            }
        }
    };

    public OrderChoosePayDialog(Context context, Map<String, String> map) {
        this.context = context;
        this.map = map;
        // Kept as the raw string; it is parsed with DataUtil.str2double each time it is compared
        // or converted.
        money = map.get("total");
        initDialog();
        httpData();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        initClick();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The bottom-anchored window fills the screen in both directions.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_pay, null);
        imageViews[0] = view.findViewById(R.id.iv_choose_my_money);
        imageViews[1] = view.findViewById(R.id.iv_choose_fabi);
        imageViews[2] = view.findViewById(R.id.iv_choose_weixin);
        imageViews[3] = view.findViewById(R.id.iv_choose_ali);
        tvSubmit = view.findViewById(R.id.tv_submit);
        tvMyMoney = view.findViewById(R.id.tv_my_money);
        tvFabi = view.findViewById(R.id.tv_fabi);
        llMoney = view.findViewById(R.id.ll_money);
        llFabi = view.findViewById(R.id.ll_fabi);
        llWeixin = view.findViewById(R.id.ll_weixin);
        llAli = view.findViewById(R.id.ll_ali);
        llPayMoney = view.findViewById(R.id.ll_pay_money);
        llBn = view.findViewById(R.id.ll_bn);
        viewb = view.findViewById(R.id.view_b);
        viewb.setVisibility(View.GONE);
        llPayMoney.setVisibility(View.GONE);
        wallet = SharedUtils.getStringPrefs(context, "wallet", "");
        coin = SharedUtils.getStringPrefs(context, "coin", "");
        tvMyMoney.setText("余额 " + wallet);
        tvFabi.setText("法币 " + coin);

        // Defaults to wallet; payWay has to be set before setImageViews, because countPayMoney
        // calls equals on it.
        payWay = "wallet";
        setImageViews(0);
    }

    private void initClick() {
        llMoney.setOnClickListener(this);
        llFabi.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        llAli.setOnClickListener(this);
        llBn.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);
    }

    private void httpData() {
        HttpData httpData = new HttpData(context);
        // Config request with no parameters; only data.assist.expcoin is read from the reply.
        httpData.httpData("获取支付信息", DATA_URL, null);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    String expcoin = new JSONObject(result).getJSONObject("data").getJSONObject("assist").getString("expcoin");
                    // A bad JSON path ends in the catch and leaves the rate unchanged; after a
                    // good parse, message 1001 redraws the submit label with the new coin amount.
                    expcoinD=Double.valueOf(expcoin);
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

    @Override
    public void onClick(View view) {
        // Each row tap stores the string later sent as "payway" and moves the tick; ll_bn closes
        // the dialog and tv_submit starts payment.
        switch (view.getId()) {
            case R.id.tv_submit:
                httpPay();
                break;
            case R.id.ll_money:
                payWay = "wallet";
                setImageViews(0);
                break;
            case R.id.ll_fabi:
                payWay = "coin";
                setImageViews(1);
                break;
            case R.id.ll_weixin:
                payWay = "wxpay";
                setImageViews(2);
                break;
            case R.id.ll_ali:
                payWay = "alipay";
                setImageViews(3);
                break;
            case R.id.ll_bn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Builds the repay body: uid and token from shared prefs, the order id from the caller's map
     * and the selected payWay.
     */
    private RequestParameters uploadPay() {
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("id", map.get("id"));
        parameters.put("payway", payWay);
        return parameters;
    }

    private void httpPay() {
        // Only wallet and coin are checked locally. For example, money "10" with expcoinD 7 needs
        // 70 coin, so a coin balance of "50" shows 法币不足 and sends nothing. WeChat and Alipay skip
        // the check.
        if (payWay.equals("wallet")) {
            if (DataUtil.str2double(money) > DataUtil.str2double(wallet)) {
                Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (payWay.equals("coin")) {
            if (DataUtil.str2double(money)*expcoinD > DataUtil.str2double(coin)) {
                Toast.makeText(context, "法币不足", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Each submit creates a new HttpData and listener, and the listener reads payWay when the
        // reply arrives, not when the request was sent.
        HttpData httpData = new HttpData(context);
        httpData.httpData("订单支付", ORDER_PAY_URL, uploadPay());
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                // Wallet and coin successes close the dialog at once, and only when a listener is
                // set. loginState runs before payOk.
                if (payWay.equals("wallet") || payWay.equals("coin")) {
                    if (listener != null) {
                        MainService.getPersonalActivity().loginState();
                        listener.payOk();
                        dismiss();
                    }
                } else {
                    // WeChat and Alipay take the order's info on, as the other pay screens do.
                    try {
                        // WeChat reads data.info as a JSON object, Alipay as a string; a missing
                        // field lands in the catch and the dialog stays open.
                        JSONObject data = new JSONObject(result).getJSONObject("data");
                        PayThree pay = new PayThree();
                        if (payWay.equals("wxpay")) {
                            pay.weixinPay(context, data.getJSONObject("info"));
                        } else if (payWay.equals("alipay")) {
                            pay.aliPay(context, data.getString("info"));
                            pay.setListener(new PayThree.Listener() {
                                @Override
                                public void aliPayOk() {
                                    if (listener != null) listener.payOk();
                                    dismiss();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void httpNo(String result) {

            }
        });
    }


    /**
     * Clears all four ticks before marking index p, so exactly one shows, then redraws the label,
     * since switching to or from coin changes its unit.
     */
    private void setImageViews(int p) {
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.mipmap.choose_x);
        }
        imageViews[p].setImageResource(R.mipmap.choose);
        countPayMoney();
    }

    private void countPayMoney() {
        if (payWay.equals("coin")) {
            // Example: money "12.5" with expcoinD 2 gives 25.0, shown through DataUtil.keep2 with
            // the 法币 unit; other ways show the total string unchanged with 元.
            double d=DataUtil.str2double(money)*expcoinD;
            tvSubmit.setText("支付发单 （" + DataUtil.keep2(d) + "法币）");
        } else {
            tvSubmit.setText("支付发单 （" + money + "元）");
        }
    }

    /**
     * Public so the caller and the success paths can close the sheet.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * payOk is called after a wallet or coin success when a listener is set, or after PayThree
     * reports an Alipay success.
     */
    public interface Listener {
        void payOk();

        void listener();
    }
}
