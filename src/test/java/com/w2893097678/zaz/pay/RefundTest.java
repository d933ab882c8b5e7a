/*
 * Checks asking for a refund and the lists of refund orders: the order list hands an order to
 * RefundActivity, whose result is fed back to the list, and RefundOrderActivity shows refund
 * orders with a progress taken from the stored refund field. It also covers the 300-character
 * limit of the drawback form, loads that fail, and a refused refund's row bound again.
 */
package com.w2893097678.zaz.pay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.user.ApplicationForDrawbackActivity;
import com.w2893097678.zaz.main.activity.user.OrderActivity2;
import com.w2893097678.zaz.main.activity.user.OrderActivity3;
import com.w2893097678.zaz.main.activity.user.RefundActivity;
import com.w2893097678.zaz.main.activity.user.RefundOrderActivity;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefundTest extends PayBase {
    @Test
    public void refundIsAskedForWithAReasonAndTheOrderListReloads() throws Exception {
        signIn();
        String no = order("service", "wallet", "60");
        click(MainService.getPersonalActivity(), R.id.ll_order);
        OrderActivity3 orders = await(OrderActivity3.class);
        waitUntil(() -> actions(orders, no).equals("未接单|申请退款"));
        tap(row(orders, no), "申请退款");
        // The intent started by 申请退款 is kept so the form's result can be delivered back to the
        // list below.
        Intent ask = shadowOf(orders).getNextStartedActivity();
        RefundActivity refund = start(RefundActivity.class, ask);
        assertEquals("订单编号：" + no, text(refund, R.id.tv_order_num));
        assertEquals("未接单", text(refund, R.id.tv_status));
        click(refund, R.id.tv_submit);
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.et_text, "律师迟迟未联系");
        // tv_count shows the reason's length, seven characters here.
        assertEquals("7", text(refund, R.id.tv_count));
        click(refund, R.id.tv_submit);
        waitUntil(refund::isFinishing);
        assertEquals("您的申请已提交", ShadowToast.getTextOfLatestToast());
        JsonObject o = server.order(no);
        // The stored order now has refund 1 and the typed cause.
        assertEquals("1 律师迟迟未联系", o.get("refund").getAsString() + " " + o.get("refund_cause").getAsString());
        // Delivering the form's result code to the list, as returning from the form would, leads
        // to the reload that shows 退款申请中 with no buttons.
        shadowOf(orders).receiveResult(ask, shadowOf(refund).getResultCode(), null);
        waitUntil(() -> actions(orders, no).equals("退款申请中"));
    }

    @Test
    public void refundOrdersAreListedWithTheirProgress() throws Exception {
        signIn();
        // refund 1 is a refund asked for and refund 2 one that succeeded; plain has no refund
        // field and must not be listed.
        String asked = order("service", "wallet", "60", "refund", "1"), done = order("quick", "wallet", "30", "refund", "2"), plain = order("quick", "wallet", "30");
        OrderActivity2 orders = start(OrderActivity2.class);
        click(orders, R.id.more);
        RefundOrderActivity refunds = next(orders, RefundOrderActivity.class);
        waitUntil(() -> row(refunds, asked) != null);
        assertEquals("退款申请中", actions(refunds, asked));
        assertEquals("退款成功", actions(refunds, done));
        assertNull(row(refunds, plain));
    }

    @Test
    public void drawbackFormCountsUpTo300() {
        ApplicationForDrawbackActivity form = start(ApplicationForDrawbackActivity.class);
        // Leading and trailing spaces are not counted: seven characters typed, 5/300 shown.
        type(form, R.id.item_return_about, " 服务不满意 ");
        assertEquals("5/300", text(form, R.id.aboutlength_tv));
        // A char array of 301 NULs, each replaced by 退, gives 301 characters, which the field cuts
        // to 300.
        type(form, R.id.item_return_about, new String(new char[301]).replace('\0', '退'));
        assertEquals("300/300", text(form, R.id.aboutlength_tv));
        assertTrue(text(form, R.id.item_return_about).length() < 301);
    }

    /** A load that fails ends like an empty one (the same message ends the refresh): an order lacking a field, no network. */
    @Test
    public void refundOrdersThatFailToLoadShowNoOrders() throws Exception {
        signIn();
        // Removing goods_name leaves the answer lacking a field; offline() then makes the load
        // itself fail, and both end at ll_no_order.
        server.order(order("service", "wallet", "60", "refund", "1")).remove("goods_name");
        RefundOrderActivity refunds = start(RefundOrderActivity.class);
        waitUntil(() -> refunds.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        offline();
        RefundOrderActivity failed = start(RefundOrderActivity.class);
        waitUntil(() -> failed.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
    }

    /** The refused refund's explanation is shown once, also after its row is bound again. */
    @Test
    public void refusedRefundShowsOneExplanation() throws Exception {
        signIn();
        String refused = order("service", "wallet", "60", "refund", "3");
        RefundOrderActivity refunds = start(RefundOrderActivity.class);
        waitUntil(() -> row(refunds, refused) != null);
        String shown = "退款失败|您的退款原因不合理，如有疑问请联系客服。";
        assertEquals(shown, actions(refunds, refused));
        ((RecyclerView) row(refunds, refused).getParent()).getAdapter().notifyDataSetChanged();
        idle(1);
        assertEquals(shown, actions(refunds, refused));
    }
}
