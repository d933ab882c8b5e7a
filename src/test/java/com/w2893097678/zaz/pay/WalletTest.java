package com.w2893097678.zaz.pay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.user.AccountRechargeActivity;
import com.w2893097678.zaz.main.activity.user.ActivateActivity;
import com.w2893097678.zaz.main.activity.user.MyYueActivity;
import com.w2893097678.zaz.main.activity.user.UserActivity3;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.wxapi.WXPayBean;
import com.w2893097678.zaz.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends PayBase {
    private AccountRechargeActivity recharge() {
        signIn();
        waitUntil(() -> !pref("wallet").isEmpty());
        UserActivity3 personal = MainService.getPersonalActivity();
        click(personal, R.id.ll_wallet);
        return next(personal, AccountRechargeActivity.class);
    }

    @Test
    public void topUpByWeChatOrAlipayEndsUnpaid() {
        AccountRechargeActivity menu = recharge();
        click(menu, R.id.tv_wallet);
        MyYueActivity yue = next(menu, MyYueActivity.class);
        assertEquals("500.00", ((TextView) yue.findViewById(R.id.tv_money)).getText().toString());
        click(yue, R.id.pay_money_lay2);
        assertEquals("立即支付（ 50 元)", ((TextView) yue.findViewById(R.id.showMoney_TV)).getText().toString());
        click(yue, R.id.gotopay);
        WXPayEntryActivity entry = await(yue, WXPayEntryActivity.class);
        JsonObject wx = server.recharges().get(0).getAsJsonObject();
        assertEquals("wxpay 50.00 0", wx.get("payway").getAsString() + " " + wx.get("total").getAsString() + " " + wx.get("pay").getAsString());
        assertEquals("wx" + wx.get("order_no").getAsString(), ((WXPayBean) entry.getIntent().getSerializableExtra("wxben")).getPrepayid());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        type(yue, R.id.pay_edit, "88");
        click(yue, R.id.pay_zfb_lay);
        click(yue, R.id.gotopay);
        waitUntil(() -> server.recharges().size() == 2);
        JsonObject ali = server.recharges().get(1).getAsJsonObject();
        assertEquals("alipay 88.00 0", ali.get("payway").getAsString() + " " + ali.get("total").getAsString() + " " + ali.get("pay").getAsString());
        idle(1);
        assertFalse(yue.isFinishing());
        assertEquals("500.00", server.user("13800000000").get("wallet").getAsString());
    }

    @Test
    public void amountMustBeAboveZero() {
        MyYueActivity yue = start(MyYueActivity.class);
        type(yue, R.id.pay_edit, "");
        click(yue, R.id.gotopay);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        type(yue, R.id.pay_edit, "00");
        click(yue, R.id.gotopay);
        assertEquals("请填写正确的金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prepaidCardAddsToWalletAndAWrongOneShowsItsError() {
        AccountRechargeActivity menu = recharge();
        click(menu, R.id.tv_card);
        ActivateActivity card = next(menu, ActivateActivity.class);
        type(card, R.id.jhkh_ET, "ZAZ100009999");
        click(card, R.id.sureActivate);
        waitUntil(() -> card.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        assertEquals("卡密错误", ShadowToast.getTextOfLatestToast());
        type(card, R.id.jhkh_ET, "ZAZ100000100");
        click(card, R.id.sureActivate);
        waitUntil(card::isFinishing);
        assertEquals("成功激活", ShadowToast.getTextOfLatestToast());
        assertEquals("600.00", server.user("13800000000").get("wallet").getAsString());
        waitUntil(() -> pref("wallet").equals("600.00"));
    }
}
