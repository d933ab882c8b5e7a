/*
 * Starts WeChat and Alipay payments for an order the server has already created. `weixinPay`
 * copies the signed fields of the server's info object into a WXPayBean and starts
 * WXPayEntryActivity for a result with request code 1000, so the calling activity learns the
 * outcome in `onActivityResult`; the context must be an Activity. `aliPay` runs PayTask.payV2 on a
 * new thread and posts its result map to `handler` as message 2000, which notifies the listener
 * only for status "9000".
 */
package com.w2893097678.zaz.main.activity.home.gj.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.pay.alipay.PayResult;
import com.w2893097678.zaz.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayThree {

    /**
     * Set by the caller; may be null, in which case an Alipay success is only logged.
     */
    private Listener listener;
    public void weixinPay(Context context, JSONObject object){
        //微信支付
        try {
            // Any missing key throws JSONException, which is swallowed, so no payment screen
            // opens.
            String appid = object.getString("appid");
            String noncestr = object.getString("nonce_str");
            String packages =object.getString("package");
            String partnerid = object.getString("mch_id");
            String prepayid = object.getString("prepay_id");
            String timestamp = object.getString("timestamp");
            String sign = object.getString("sign");

            com.w2893097678.zaz.wxapi.WXPayBean wxPayBean = new com.w2893097678.zaz.wxapi.WXPayBean();
            wxPayBean.setAppid(appid);
            wxPayBean.setNoncestr(noncestr);
            wxPayBean.setPackages(packages);
            wxPayBean.setPartnerid(partnerid);
            wxPayBean.setPrepayid(prepayid);
            wxPayBean.setTimestamp(timestamp);
            wxPayBean.setSign(sign);
            Intent intent = new Intent(context, WXPayEntryActivity.class);
            intent.putExtra("wxben", wxPayBean);
            ((Activity)context).startActivityForResult(intent, 1000);
        } catch (JSONException e) {
        }
    }

    public void aliPay(Context context, final String orderParam){
        //支付宝支付
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the result map travels back to `handler` as msg.obj.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderParam, true);
                Message msg = new Message();
                msg.what = 2000;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 2000 from `aliPay` is handled; the map is wrapped in PayResult to read
            // its status and result.
            if (msg.what == 2000){
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                Logger.e(" 支付宝返回值1 "+resultInfo);
                Logger.e(" 支付宝返回值2 "+resultStatus);
                if (resultStatus.equals("9000")) {
                    if (listener != null)
                        listener.aliPayOk();
                }
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        void aliPayOk();
    }

}
