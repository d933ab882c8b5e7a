/*
 * Drives the user's order screens against the server: each test creates orders straight on the
 * server through order(), sets their state fields there, opens OrderActivity3, OrderActivity2 or
 * OrdersActivity, and reads each row back by its order number through row() and actions(). Steps
 * taken in the UI (cancel, reassign, confirm, review, delete) are checked both on the reloaded row
 * and on the server's stored order. A row can only be read once it is laid out, so each test waits
 * for it before asserting. The two rebinding tests drive the adapter directly to check that
 * nothing of one order's state stays on a holder bound to another.
 */
package com.w2893097678.zaz.pay;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.ApplicationForDrawbackActivity;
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
    /**
     * Signs in and opens the order list through the personal screen's ll_order entry, returning
     * the OrderActivity3 that the click started.
     */
    private OrderActivity3 myOrders() {
        signIn();
        click(MainService.getPersonalActivity(), R.id.ll_order);
        return await(OrderActivity3.class);
    }

    @Test
    public void unpaidOrderIsCancelledThenDeleted() throws Exception {
        OrderActivity3 orders = myOrders();
        // The order is made after the list was opened, so the list is told to reload through
        // newOrder() before the row is looked for.
        String no = order("service", "wxpay", "60");
        orders.newOrder();
        waitUntil(() -> row(orders, no) != null);
        // An unpaid wxpay order shows status 未支付 followed by exactly two buttons, 取消 and 去支付.
        assertEquals("未支付|取消|去支付", actions(orders, no));
        tap(row(orders, no), "取消");
        confirm();
        waitUntil(() -> actions(orders, no).equals("已取消|删除订单"));
        // A cancelled order keeps its server record with create set to "-1"; only the later delete
        // removes it, which the null from server.order() confirms.
        assertEquals("-1", server.order(no).get("create").getAsString());
        tap(row(orders, no), "删除订单");
        confirm();
        waitUntil(() -> row(orders, no) == null);
        assertNull(server.order(no));
    }

    @Test
    public void lawyerIsReassignedCalledAndChattedWith() throws Exception {
        OrderActivity3 orders = myOrders();
        // Two paid orders with lawyers already assigned, lid 1 on the service order and lid 2 on
        // the quick one, so the chat opened from the quick row can be checked against "2" below.
        String service = order("service", "wallet", "60", "ustatus", "1", "lid", "1"), quick = order("quick", "wallet", "30", "ustatus", "1", "lid", "2");
        orders.newOrder();
        waitUntil(() -> row(orders, quick) != null);
        tap(row(orders, service), "重新分配");
        confirm();
        // The row is fetched again on each poll because it is null while the list reloads; the
        // wait ends once tv_lawyer no longer shows the lawyer of lid 1.
        waitUntil(() -> row(orders, service) != null && !"张明".equals(((TextView) row(orders, service).findViewById(R.id.tv_lawyer)).getText().toString()));
        assertNotEquals("1", server.order(service).get("lid").getAsString()); // was 张明
        // CALL_PHONE is granted first so that 联系TA goes on to start the dial intent checked next;
        // the regex accepts tel: followed by 1 and ten more digits.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(row(orders, service), "联系TA");
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().matches("tel:1\\d{10}"));
        // Tapping the quick row's body opens the chat, which carries the order number as "order"
        // and the assigned lid as "id".
        row(orders, quick).findViewById(R.id.ll_layout).performClick();
        Intent chat = awaitStart(ChatActivity.class);
        assertEquals(quick, chat.getStringExtra("order"));
        assertEquals("2", chat.getStringExtra("id"));
    }

    /** 服务完成 waits for 确认订单 under 服务中. While the lists reload (the server answers late) no old row is left to tap. */
    @Test
    public void finishedServiceIsInServiceAndReloadsDropTheOldRows() throws Exception {
        OrderActivity3 orders = myOrders();
        String no = order("service", "wallet", "60", "ustatus", "1", "deliver", "1");
        orders.newOrder();
        // deliver 1 on a paid service order with ustatus 1 puts it at 服务完成 with 申请退款 and 确认订单.
        waitUntil(() -> actions(orders, no).equals("服务完成|申请退款|确认订单"));
        OrderActivity2 all = start(OrderActivity2.class);
        waitUntil(() -> row(all, no) != null);
        // The test holds the server object's monitor while both lists reload and the looper runs
        // one second, so the asserts see each list cleared and not yet refilled; the wait after
        // the block expects both rows back.
        synchronized (server) {
            orders.newOrder();
            all.newOrder();
            idle(1);
            assertNull(row(orders, no));
            assertNull(row(all, no));
        }
        waitUntil(() -> row(orders, no) != null && row(all, no) != null);
    }

    /** What each state allows, in the list that shows all orders. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void eachStateOffersItsActions() throws Exception {
        // The h4000dp qualifier gives a 4000dp tall screen so the RecyclerView lays out all ten
        // rows at once; a row off screen would have no view for row() to find.
        signIn();
        // Each case is an order spec and its expected actions: the first two words are type and
        // payway and the rest are field/value pairs, so "service wallet ustatus 1 deliver 2"
        // becomes order("service", "wallet", "60", "ustatus", "1", "deliver", "2").
        String[][] cases = {{"service wxpay", "未支付|取消|去支付"}, {"service wallet", "未接单|申请退款"},
                {"service wallet ustatus 1", "已分配|重新分配|联系TA"}, {"service wallet ustatus 1 deliver 2", "沟通完成|申请退款|确认服务"},
                {"service wallet ustatus 1 deliver 3", "等待付款|等待律师发起尾款交易订单"}, {"service wallet ustatus 1 deliver 1", "服务完成|申请退款|确认订单"},
                {"service wallet ustatus 2", "待评价|申请退款|评价律师"}, {"service wallet ustatus 2 comment 1", "已完结|申请退款|删除订单"},
                {"service wallet refund 3", "取消退款|您的退款原因不合理，如有疑问请联系客服。"}, {"quick wxpay", "未支付|取消"}};
        String[] no = new String[cases.length];
        for (int i = 0; i < no.length; i++) {
            String[] f = cases[i][0].split(" ");
            no[i] = order(f[0], f[1], "60", java.util.Arrays.copyOfRange(f, 2, f.length));
        }
        OrderActivity2 orders = start(OrderActivity2.class);
        // Only the first order's row is waited for; the loop then asserts on all ten without
        // another wait.
        waitUntil(() -> row(orders, no[0]) != null);
        for (int i = 0; i < no.length; i++) assertEquals(cases[i][1], actions(orders, no[i]));
    }

    /** OrderActivity2 hosts the same rows: each action reloads it. */
    @Test
    public void serviceIsConfirmedEndedReviewedAndDeleted() throws Exception {
        signIn();
        // ustatus 1 with deliver 2 starts the order at 沟通完成, so the test walks 确认服务, 确认订单 and 评价律师
        // in turn, each step followed by confirm() or the review dialog.
        String no = order("service", "wallet", "60", "ustatus", "1", "deliver", "2", "lid", "1");
        OrderActivity2 orders = start(OrderActivity2.class);
        waitUntil(() -> row(orders, no) != null);
        tap(row(orders, no), "确认服务");
        confirm();
        waitUntil(() -> actions(orders, no).equals("服务完成|申请退款|确认订单"));
        tap(row(orders, no), "确认订单");
        confirm();
        waitUntil(() -> actions(orders, no).equals("待评价|申请退款|评价律师"));
        tap(row(orders, no), "评价律师");
        // The same dialog is submitted three times: empty, then with text while the server has
        // comment 1, then again once comment is back at 0.
        Dialog dialog = dialogWith(R.id.et_comment);
        View comment = dialog.getWindow().getDecorView();
        comment.findViewById(R.id.tv_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) comment.findViewById(R.id.et_comment)).setText("回复及时，很专业");
        server.order(no).addProperty("comment", "1");   // reviewed meanwhile on another device: refused
        comment.findViewById(R.id.tv_submit).performClick();
        quiet();
        assertEquals("该订单不能评价", ShadowToast.getTextOfLatestToast());
        // A refused review leaves the dialog open, so its submit view can be clicked again below.
        assertTrue(dialog.isShowing());
        server.order(no).addProperty("comment", "0");
        comment.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> actions(orders, no).equals("已完结|申请退款|删除订单"));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        tap(row(orders, no), "删除订单");
        confirm();
        // This was the only order, so deleting it leaves the list empty and ll_no_order shown.
        waitUntil(() -> orders.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        assertNull(server.order(no));
    }

    @Test
    public void allOrdersListShowsEachOrder() throws Exception {
        signIn();
        String no = order("quick", "wallet", "30");
        OrdersActivity orders = start(OrdersActivity.class);
        waitUntil(() -> row(orders, no) != null);
        // OrdersActivity uses its own row layout: the status sits in item_ztTv, and a paid quick
        // order that no lawyer has taken shows tv_cancel.
        assertEquals("未接单", ((android.widget.TextView) row(orders, no).findViewById(R.id.item_ztTv)).getText().toString());
        assertEquals(View.VISIBLE, row(orders, no).findViewById(R.id.tv_cancel).getVisibility());
        click(orders, R.id.moreBtn);
        // moreBtn starts a second OrdersActivity whose title is 退款订单.
        assertEquals("退款订单", text(next(orders, OrdersActivity.class), R.id.titleTv));
    }

    /** The refund list asks for refund orders only; 退款 hands the tapped order to the refund form. */
    @Test
    public void refundListHoldsRefundOrdersAndReturnPassesTheOrder() throws Exception {
        signIn();
        // asked carries refund 1 and done only status 3; the list opened with isreturn true must
        // show asked and not done, while done's return button in the plain list opens the refund
        // form.
        String asked = order("quick", "wallet", "30", "refund", "1"), done = order("quick", "wallet", "30", "status", "3");
        OrdersActivity refunds = start(OrdersActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("isreturn", true));
        waitUntil(() -> row(refunds, asked) != null);
        assertNull(row(refunds, done));
        OrdersActivity orders = start(OrdersActivity.class);
        waitUntil(() -> row(orders, done) != null);
        row(orders, done).findViewById(R.id.item_btn_return).performClick();
        // The form gets the row's data as a Serializable map under "data", whose order_no is the
        // tapped order's number.
        java.util.Map<?, ?> data = (java.util.Map<?, ?>) next(orders, ApplicationForDrawbackActivity.class).getIntent().getSerializableExtra("data");
        assertEquals(done, data.get("order_no"));
    }

    /** Answers that can't be read: OrdersActivity (not JSON) shows no row; OrderActivity2 (an order lacking a field) shows 暂无订单. */
    @Test
    public void unreadableAnswersEndTheLoad() throws Exception {
        signIn();
        // Removing goods_name from the stored order leaves the answer lacking a field, and
        // OrderActivity2 falls back to ll_no_order.
        server.order(order("service", "wallet", "60")).remove("goods_name");
        OrderActivity2 all = start(OrderActivity2.class);
        waitUntil(() -> all.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        // After notJson() the next answer is not JSON; once the test is quiet() the adapter must
        // hold no items.
        notJson();
        OrdersActivity orders = start(OrdersActivity.class);
        quiet();
        assertEquals(0, ((android.support.v7.widget.RecyclerView) orders.findViewById(R.id.order_recyclerview)).getAdapter().getItemCount());
    }

    /** A row bound again to another order, as a recycled holder is, shows only that order's state. */
    @Test
    public void allOrdersRowBoundToAnotherOrderDropsTheOldState() throws Exception {
        signIn();
        String waiting = order("quick", "wallet", "30");
        // Five orders in states that show none of the six action groups, ending with a shop order;
        // each is bound right after the waiting quick order, whose tv_cancel is visible, so any
        // group still visible is leftover state.
        String[] others = {order("quick", "wallet", "30", "ustatus", "1"), order("letter", "wallet", "30", "ustatus", "1"),
                order("quick", "wallet", "30", "status", "5"), order("service", "wallet", "30", "status", "7"), order("shop", "wallet", "30")};
        OrdersActivity orders = start(OrdersActivity.class);
        // Six orders in all: waiting plus the five others.
        waitUntil(() -> orders.getMlist().size() == 6);
        java.util.List<String> nos = new java.util.ArrayList<>();
        // nos follows getMlist() order, so indexOf gives the adapter position bound below.
        for (java.util.Map<String, String> m : orders.getMlist()) nos.add(m.get("order_no"));
        RecyclerView list = orders.findViewById(R.id.order_recyclerview);
        RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(0));
        for (String no : others) {
            list.getAdapter().bindViewHolder(h, nos.indexOf(waiting));
            assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_cancel).getVisibility());
            list.getAdapter().bindViewHolder(h, nos.indexOf(no));
            // The assertion message is the order number, so a failure names the order whose
            // binding left a group visible.
            for (int id : new int[]{R.id.returnor_remove_lay, R.id.tv_cancel, R.id.tv_delete, R.id.ll_call, R.id.ll_pay, R.id.ll_comment})
                assertEquals(no, View.GONE, h.itemView.findViewById(id).getVisibility());
        }
        // After the loop the holder shows the last of others, the shop order, whose status and
        // lawyer text are both empty.
        assertEquals("|", text(h.itemView, R.id.item_ztTv) + "|" + text(h.itemView, R.id.item_lsnameTv));  // the shop order
    }

    /** A paid quick consultation waiting for a lawyer, bound where a refused refund of 张明 was shown. */
    @Test
    public void quickOrderWaitingForALawyerShowsItsOwnState() throws Exception {
        signIn();
        // refused has refund 3 and lid 1, so its row shows a lawyer and the refusal; waiting is a
        // quick order with ustatus 3.
        String refused = order("service", "wallet", "60", "refund", "3", "lid", "1"), waiting = order("quick", "wallet", "30", "ustatus", "3");
        OrderActivity2 orders = start(OrderActivity2.class);
        waitUntil(() -> row(orders, refused) != null && row(orders, waiting) != null);
        RecyclerView list = (RecyclerView) row(orders, refused).getParent();
        RecyclerView.ViewHolder h = list.getChildViewHolder(row(orders, refused));
        // The refused row's holder is rebound to the waiting order's adapter position, as a
        // recycled holder would be.
        list.getAdapter().bindViewHolder(h, list.getChildAdapterPosition(row(orders, waiting)));
        assertEquals("等待接单|无", text(h.itemView, R.id.tv_status) + "|" + text(h.itemView, R.id.tv_lawyer));
        // The status text colour is checked too, and ll_button must be gone even though the holder
        // last showed the refused order.
        assertEquals(0xFF333333, ((TextView) h.itemView.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals(View.GONE, h.itemView.findViewById(R.id.ll_button).getVisibility());
    }
}
