package com.w2893097678.zaz.pay;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.OrderActivity2;
import com.w2893097678.zaz.main.activity.user.OrderActivity3;
import com.w2893097678.zaz.main.activity.user.OrdersActivity;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends PayBase {
    private OrderActivity3 myOrders() {
        signIn();
        click(MainService.getPersonalActivity(), R.id.ll_order);
        return await(MainService.getPersonalActivity(), OrderActivity3.class);
    }

    @Test
    public void unpaidOrderIsCancelledThenDeleted() throws Exception {
        OrderActivity3 orders = myOrders();
        String no = order("service", "wxpay", "60");
        orders.newOrder();
        waitUntil(() -> find(orders.getWindow().getDecorView(), "订单编号：" + no) != null);
        assertEquals("未支付|取消|去支付", actions(orders, no));
        tap(row(orders, no), "取消");
        confirm();
        waitUntil(() -> actions(orders, no).equals("已取消|删除订单"));
        assertEquals("-1", server.order(no).get("create").getAsString());
        tap(row(orders, no), "删除订单");
        confirm();
        waitUntil(() -> find(orders.getWindow().getDecorView(), "订单编号：" + no) == null);
        assertNull(server.order(no));
    }

    @Test
    public void lawyerIsReassignedCalledAndChattedWith() throws Exception {
        OrderActivity3 orders = myOrders();
        String service = order("service", "wallet", "60", "ustatus", "1", "lid", "1"), quick = order("quick", "wallet", "30", "ustatus", "1", "lid", "2");
        orders.newOrder();
        waitUntil(() -> find(orders.getWindow().getDecorView(), "订单编号：" + quick) != null);
        tap(row(orders, service), "重新分配");
        confirm();
        waitUntil(() -> server.order(service).get("reassign") != null);
        assertNotEquals("1", server.order(service).get("lid").getAsString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(row(orders, service), "联系TA");
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().matches("tel:1\\d{10}"));
        row(orders, quick).findViewById(R.id.ll_layout).performClick();
        Intent chat = awaitIntent(orders, ChatActivity.class);
        assertEquals(quick, chat.getStringExtra("order"));
        assertEquals("2", chat.getStringExtra("id"));
    }

    /** What each state allows, in the list that shows all orders. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void eachStateOffersItsActions() throws Exception {
        signIn();
        String[] no = {
                order("service", "wxpay", "60"), order("service", "wallet", "60"),
                order("service", "wallet", "60", "ustatus", "1"), order("service", "wallet", "60", "ustatus", "1", "deliver", "2"),
                order("service", "wallet", "60", "ustatus", "1", "deliver", "3"), order("service", "wallet", "60", "ustatus", "1", "deliver", "1"),
                order("service", "wallet", "60", "ustatus", "2"), order("service", "wallet", "60", "ustatus", "2", "comment", "1"),
                order("service", "wallet", "60", "refund", "3"), order("quick", "wxpay", "30")};
        String[] expected = {"未支付|取消|去支付", "未接单|申请退款", "已分配|重新分配|联系TA", "沟通完成|申请退款|确认服务",
                "等待付款|等待律师发起尾款交易订单", "服务完成|申请退款|确认订单", "待评价|申请退款|评价律师", "已完结|申请退款|删除订单",
                "取消退款|您的退款原因不合理，如有疑问请联系客服。", "未支付|取消"};
        OrderActivity2 orders = start(OrderActivity2.class);
        waitUntil(() -> find(orders.getWindow().getDecorView(), "订单编号：" + no[0]) != null);
        for (int i = 0; i < no.length; i++) assertEquals(expected[i], actions(orders, no[i]));
    }

    /** OrderActivity2 hosts the same rows: each action reloads it. */
    @Test
    public void serviceIsConfirmedEndedReviewedAndDeleted() throws Exception {
        signIn();
        String no = order("service", "wallet", "60", "ustatus", "1", "deliver", "2", "lid", "1");
        OrderActivity2 orders = start(OrderActivity2.class);
        waitUntil(() -> find(orders.getWindow().getDecorView(), "订单编号：" + no) != null);
        tap(row(orders, no), "确认服务");
        confirm();
        waitUntil(() -> actions(orders, no).equals("服务完成|申请退款|确认订单"));
        tap(row(orders, no), "确认订单");
        confirm();
        waitUntil(() -> actions(orders, no).equals("待评价|申请退款|评价律师"));
        tap(row(orders, no), "评价律师");
        View comment = dialogWith(R.id.et_comment).getWindow().getDecorView();
        comment.findViewById(R.id.tv_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) comment.findViewById(R.id.et_comment)).setText("回复及时，很专业");
        comment.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> actions(orders, no).equals("已完结|申请退款|删除订单"));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        tap(row(orders, no), "删除订单");
        confirm();
        waitUntil(() -> orders.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        assertNull(server.order(no));
    }

    @Test
    public void allOrdersListShowsEachOrder() throws Exception {
        signIn();
        String no = order("quick", "wallet", "30");
        OrdersActivity orders = start(OrdersActivity.class);
        waitUntil(() -> find(orders.getWindow().getDecorView(), "订单编号：" + no) != null);
        assertEquals("未接单", ((android.widget.TextView) row(orders, no).findViewById(R.id.item_ztTv)).getText().toString());
        assertEquals(View.VISIBLE, row(orders, no).findViewById(R.id.tv_cancel).getVisibility());
        click(orders, R.id.moreBtn);
        assertEquals("退款订单", text(next(orders, OrdersActivity.class), R.id.titleTv));
    }
}
