/*
 * Walks the pay screens from choosing a service to the stored order: each test signs in, opens a
 * pay activity with the extras it needs, picks wallet, coin or a coin deduction, submits, then
 * checks the order with state() and the balances with me(). A paid quick or document order opens
 * WaltLawyerActivity, whose extras carry the order number; the last test pays from the order
 * list's pay dialog. The figures follow from a starting wallet of 500.00 and coin of 1000, with 10
 * coin to a yuan: 30元 shows as 300.00法币 and 50 as 500.00法币.
 */
package com.w2893097678.zaz.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFawuActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayQuickActivity3;
import com.w2893097678.zaz.main.activity.home.gj.pay.WaltLawyerActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.OrderActivity3;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends PayBase {
    private void signedIn() {
        signIn();
        // Signing in counts as finished once the wallet pref is non-empty.
        waitUntil(() -> !pref("wallet").isEmpty());
    }

    private ChoosePayActivity quick() {
        ChoosePayActivity pay = start(ChoosePayActivity.class, new Intent().putExtra("industry_id", "1").putExtra("name", "快速咨询"));
        // The price arrives after the screen opens, so the test waits for the submit button to
        // show 30元.
        waitUntil(() -> text(pay, R.id.tv_submit).equals("支付发单 （30元）"));
        return pay;
    }

    /** Type, total, payway and paid of an order on the server. */
    private String state(String orderNo) {
        JsonObject o = server.order(orderNo);
        // A wallet-paid quick order of 40.00 reads "quick 40.00 wallet 1".
        return o.get("goods_type_en").getAsString() + " " + o.get("total").getAsString() + " " + o.get("payway").getAsString() + " " + o.get("pay").getAsString();
    }

    @Test
    public void quickConsultFromWalletWaitsUntilALawyerTakesIt() throws InterruptedException {
        signedIn();
        ChoosePayActivity pay = quick();
        click(pay, R.id.ll_jiaji);
        // ll_jiaji adds 10 to the 30元 base; the wallet drops from 500.00 to 460.00 below.
        assertEquals("支付发单 （40.00元）", text(pay, R.id.tv_submit));
        type(pay, R.id.et_content, "公司拖欠工资怎么办");
        click(pay, R.id.tv_submit);
        // The waiting screen is built through an ActivityController so its lifecycle can be driven
        // later.
        ActivityController<WaltLawyerActivity> waiting = Robolectric.buildActivity(WaltLawyerActivity.class, awaitStart(WaltLawyerActivity.class)).setup();
        WaltLawyerActivity walt = waiting.get();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String no = walt.getIntent().getStringExtra("order_no");
        assertEquals("quick 40.00 wallet 1", state(no));
        assertEquals("460.00", me().get("wallet").getAsString());
        // The countdown starts at five minutes; after one real second and one looper second it
        // must read 4:5 and one more digit.
        assertEquals("结束发单（5:0后自动结束）", text(walt, R.id.tv_end));
        quiet(); // the first poll: no lawyer yet
        waiting.pause().stop().restart().resume(); // the user leaves the screen and comes back: polling goes on
        Thread.sleep(1000); // the countdown reads the wall clock
        idle(1);
        assertTrue(text(walt, R.id.tv_end).matches("结束发单（4:5\\d后自动结束）"));
        // Once a lawyer takes the order, the chat starts with its number and the waiting screen
        // finishes.
        assertEquals(no, awaitStart(ChatActivity.class).getStringExtra("order"));
        assertTrue(walt.isFinishing());
    }

    @Test
    public void documentServiceInCoinCarriesItsDescriptionAndCancelGivesTheCoinBack() {
        signedIn();
        ChoosePayFindLawyerActivity pay = start(ChoosePayFindLawyerActivity.class, new Intent().putExtra("name", "文书服务")
                .putExtra("price", "50").putExtra("gid", "3").putExtra("goods_type_en", "quickDoc").putExtra("describe", "起草借款合同"));
        waitUntil(() -> text(pay, R.id.tv_dikou_3).equals("抵扣 5.00元"));
        click(pay, R.id.ll_fabi);
        // Paying 500 coin takes the balance from 1000 to 500; ending the wait sets create to -1
        // and gives all 500 back.
        assertEquals("支付发单 （500.00法币）", text(pay, R.id.tv_submit));
        click(pay, R.id.tv_submit);
        WaltLawyerActivity walt = await(WaltLawyerActivity.class);
        // The describe extra reaches the waiting screen as content.
        assertEquals("起草借款合同", walt.getIntent().getStringExtra("content"));
        String no = walt.getIntent().getStringExtra("order_no");
        assertEquals("quickDoc 50 coin 1", state(no));
        assertEquals("500", me().get("coin").getAsString());
        click(walt, R.id.tv_end);
        waitUntil(walt::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", server.order(no).get("create").getAsString());
        assertEquals("1000", me().get("coin").getAsString());
    }

    @Test
    public void legalServiceWithCoinDeductionPaysTheRestFromTheWallet() {
        signedIn();
        ChoosePayFawuActivity pay = start(ChoosePayFawuActivity.class, new Intent().putExtra("name", "法律顾问").putExtra("price", "100")
                .putExtra("gid", "3").putExtra("goods_name", "法律顾问").putExtra("goods_type_en", "service"));
        waitUntil(() -> text(pay, R.id.tv_dikou_3).equals("抵扣 5.00元"));
        click(pay, R.id.tv_submit);
        // Submitting before a phone number is typed is refused with a toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_phone, "13900000000");
        click(pay, R.id.ll_fabi_3);
        // ll_fabi_3 takes 5.00元 off the 100 price in coin, so the wallet pays 95.00: 500.00 −
        // 95.00 = 405.00, and 1000 − 50 coin = 950.
        assertEquals("支付发单 （95.00元）", text(pay, R.id.tv_submit));
        click(pay, R.id.tv_submit);
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The screen finishes with result code 3000.
        assertEquals(3000, shadowOf(pay).getResultCode());
        assertEquals("405.00 950", me().get("wallet").getAsString() + " " + me().get("coin").getAsString());
    }

    @Test
    public void quickConsultFromToolsNeedsATypeAndPaysInCoin() {
        signedIn();
        ChoosePayQuickActivity3 pay = start(ChoosePayQuickActivity3.class);
        waitUntil(() -> text(pay, R.id.tv_submit).equals("立即咨询（30.00元)"));
        click(pay, R.id.tv_submit);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        // The type list loads late: each try opens the ll_class dialog, reaches the NumberPicker
        // through the 确定 button's grandparent, and dismisses the dialog to retry while its max
        // value is 0.
        waitUntil(() -> {
            click(pay, R.id.ll_class);
            Dialog d = ShadowDialog.getLatestDialog();
            ViewGroup picker = (ViewGroup) find(d.getWindow().getDecorView(), "确定").getParent().getParent();
            if (((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).getMaxValue() > 0) return true; // types arrived
            d.dismiss();
            return false;
        });
        // Confirming the picker sets tvQuickClass to 婚姻家庭.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("婚姻家庭", text(pay, R.id.tvQuickClass));
        type(pay, R.id.et_content, "离婚财产如何分割");
        type(pay, R.id.et_phone, "13900000000");
        click(pay, R.id.ll_fabi);
        assertEquals("立即咨询（300.00法币)", text(pay, R.id.tv_submit));
        click(pay, R.id.tv_submit);
        WaltLawyerActivity walt = await(WaltLawyerActivity.class);
        assertEquals("离婚财产如何分割", walt.getIntent().getStringExtra("content"));
        // The server stores this total as 30.0; coin drops from 1000 to 700.
        assertEquals("quick 30.0 coin 1", state(walt.getIntent().getStringExtra("order_no")));
        assertEquals("700", me().get("coin").getAsString());
    }

    @Test
    public void balanceAndCoinAreCheckedBeforeOrdering() {
        // Both balances sit below the 30元 price and its 300 coin, so each payway is refused with
        // its own toast once the description is filled.
        me().addProperty("wallet", "10.00");
        me().addProperty("coin", "100");
        signedIn();
        ChoosePayActivity pay = quick();
        click(pay, R.id.tv_submit);
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_content, "合同违约");
        click(pay, R.id.tv_submit);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.ll_fabi);
        click(pay, R.id.tv_submit);
        assertEquals("法币不足", ShadowToast.getTextOfLatestToast());
    }

    /** OrderChoosePayDialog: the wallet pays and the list reloads; Alipay and WeChat leave the order unpaid. */
    @Test
    public void unpaidOrderIsPaidFromTheOrderList() throws Exception {
        signedIn();
        // Two unpaid wxpay orders; the first 去支付 belongs to no, as the 60元 submit text shows,
        // which leaves other for the second round.
        String other = order("service", "wxpay", "80"), no = order("service", "wxpay", "60");
        click(MainService.getPersonalActivity(), R.id.ll_order);
        OrderActivity3 orders = await(OrderActivity3.class);
        waitUntil(() -> row(orders, no) != null);
        tap(orders.getWindow().getDecorView(), "去支付");
        Dialog d = dialogWith(R.id.ll_ali);
        // With no payway picked the dialog pays from the wallet: 500.00 − 60 = 440.00.
        tap(d.getWindow().getDecorView(), "支付发单 （60元）");
        waitUntil(() -> !d.isShowing());
        assertEquals("service 60 wallet 1", state(no));
        assertEquals("440.00", me().get("wallet").getAsString());
        waitUntil(() -> actions(orders, no).equals("未接单|申请退款")); // reloaded: gone from the unpaid tab, now in service
        quiet();   // every tab reloads; the unpaid one is empty until its answer

        tap(orders.getWindow().getDecorView(), "去支付");
        Dialog d2 = dialogWith(R.id.ll_ali);
        d2.findViewById(R.id.ll_ali).performClick();
        tap(d2.getWindow().getDecorView(), "支付发单 （80元）");
        // Alipay stores its payway with pay still 0, and after the unpaid answer the dialog stays
        // open for another choice.
        waitUntil(() -> state(other).equals("service 80 alipay 0"));
        Thread.sleep(300); // Alipay answers unpaid
        idle(0);
        assertTrue(d2.isShowing());
        // WeChat changes the stored payway and starts WXPayEntryActivity, which toasts that WeChat
        // is missing, so the order stays unpaid.
        d2.findViewById(R.id.ll_weixin).performClick();
        d2.findViewById(R.id.tv_submit).performClick();
        await(WXPayEntryActivity.class);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("service 80 wxpay 0", state(other));
    }
}
