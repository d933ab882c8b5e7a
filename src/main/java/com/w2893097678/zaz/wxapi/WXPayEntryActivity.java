/*
 * Works in two roles, told apart by the "wxben" extra. With the extra, onCreate builds a PayReq
 * and hands it to WeChat. Without it, the intent is WeChat's answer and goes to handleIntent,
 * which calls back onResp. An answer that arrives while the activity is already open comes through
 * onNewIntent. onResp sets result 1000 only for a successful pay answer, and finishes in every
 * case.
 */
package com.w2893097678.zaz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: started for result with extra "wxben" (WXPayBean), it sends the pay request to WeChat
 * and receives WeChat's answer. Paid: result 1000. Cancelled, failed or no WeChat: finishes with no
 * result.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPayBean bean = (WXPayBean) getIntent().getSerializableExtra("wxben");
        api = WXAPIFactory.createWXAPI(this, bean == null ? null : bean.getAppid());
        // If handleIntent returns false the intent carried no answer, and the activity is finished
        // here, since no onResp will come to close it.
        if (bean == null) {
            // Started by WeChat with its answer.
            if (!api.handleIntent(getIntent(), this)) finish();
            return;
        }
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPackages() == null ? "Sign=WXPay" : bean.getPackages();
        req.sign = bean.getSign();
        // If sendReq returns false the request could not be handed to WeChat. The activity then
        // shows a toast and closes without setting a result.
        if (!api.sendReq(req)) {
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                setResult(1000);
            } else {
                Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消支付" : "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // The activity finishes for every response type, not only pay answers.
        finish();
    }
}
