/*
 * Tests topping up the wallet through WeChat or Alipay on MyYueActivity, which leave the top-up
 * unpaid on the server, and through a prepaid card on ActivateActivity, plus the checks on the
 * amount and on a card answer that is not JSON. topUp() reads the server's record of each top-up
 * and me() the user's balance, which starts at 500.00.
 */
package com.w2893097678.zaz.pay;

import android.view.View;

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

public class WalletTest extends PayBase {
    /**
     * Signs in, waits for the wallet pref, and opens the recharge menu from the personal screen's
     * ll_wallet.
     */
    private AccountRechargeActivity recharge() {
        signIn();
        waitUntil(() -> !pref("wallet").isEmpty());
        UserActivity3 personal = MainService.getPersonalActivity();
        click(personal, R.id.ll_wallet);
        return next(personal, AccountRechargeActivity.class);
    }

    /** Payway, total and paid of the i-th top-up on the server. */
    private String topUp(int i) {
        // The first WeChat top-up of 50 reads "wxpay 50.00 0".
        JsonObject r = server.recharges().get(i).getAsJsonObject();
        return r.get("payway").getAsString() + " " + r.get("total").getAsString() + " " + r.get("pay").getAsString();
    }

    @Test
    public void topUpByWeChatOrAlipayEndsUnpaid() throws InterruptedException {
        AccountRechargeActivity menu = recharge();
        click(menu, R.id.tv_wallet);
        MyYueActivity yue = next(menu, MyYueActivity.class);
        assertEquals("500.00", text(yue, R.id.tv_money));
        // pay_money_lay2 picks the 50 元 amount.
        click(yue, R.id.pay_money_lay2);
        assertEquals("立即支付（ 50 元)", text(yue, R.id.showMoney_TV));
        click(yue, R.id.gotopay);
        WXPayEntryActivity entry = await(WXPayEntryActivity.class);
        assertEquals("wxpay 50.00 0", topUp(0));
        String no = server.recharges().get(0).getAsJsonObject().get("order_no").getAsString();
        // The prepay id in the wxben extra is "wx" followed by the top-up's order number.
        assertEquals("wx" + no, ((WXPayBean) entry.getIntent().getSerializableExtra("wxben")).getPrepayid());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // A typed 88 with Alipay makes a second top-up record; the screen stays open and the
        // balance stays at 500.00.
        type(yue, R.id.pay_edit, "88");
        click(yue, R.id.pay_zfb_lay);
        click(yue, R.id.gotopay);
        waitUntil(() -> server.recharges().size() == 2);
        assertEquals("alipay 88.00 0", topUp(1));
        Thread.sleep(300); // Alipay answers unpaid
        idle(0);
        assertFalse(yue.isFinishing());
        assertEquals("500.00", me().get("wallet").getAsString());
    }

    @Test
    public void amountMustBeAboveZero() {
        MyYueActivity yue = start(MyYueActivity.class);
        // An empty amount and one that reads as zero get different toasts.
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
        // A wrong card shows rl_error and its toast; the right one finishes the screen and raises
        // the balance from 500.00 to 600.00, and the wallet pref follows.
        type(card, R.id.jhkh_ET, "ZAZ100009999");
        click(card, R.id.sureActivate);
        waitUntil(() -> card.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        assertEquals("卡密错误", ShadowToast.getTextOfLatestToast());
        type(card, R.id.jhkh_ET, "ZAZ100000100");
        click(card, R.id.sureActivate);
        waitUntil(card::isFinishing);
        assertEquals("成功激活", ShadowToast.getTextOfLatestToast());
        assertEquals("600.00", me().get("wallet").getAsString());
        waitUntil(() -> pref("wallet").equals("600.00"));
    }

    /** An answer that is not JSON (a Wi-Fi sign-in page) leaves the card screen as it is. */
    @Test
    public void cardAnswerThatIsNotJsonChangesNothing() throws Exception {
        // notJson() is set before submitting, so the activation answer is not JSON; once the test
        // is quiet() the screen must still be open.
        ActivateActivity card = start(ActivateActivity.class);
        notJson();
        type(card, R.id.jhkh_ET, "ZAZ100000100");
        click(card, R.id.sureActivate);
        quiet();
        assertFalse(card.isFinishing());
    }
}
