/*
 * Walks the legal-aid flows against the test server: listing and filtering aid lawyers, a lawyer's
 * page with its specialities picker, sending an aid request, the waiting screen that polls for a
 * lawyer, and the order lists. order() places orders directly through the app's HTTP client with
 * the stored uid and token, so tests can set up server state without the UI. server.order() reads
 * that state back to check what the screens sent. Several tests hold the server's lock to keep a
 * request unanswered while they inspect the screen, and they switch offline and back to reach the
 * failure paths.
 */
package com.w2893097678.zaz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.main.activity.HomeActivity2;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZLawyerActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZLaywerListActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZOrderActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZOrderActivity3;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZWaltLawyerActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.MyLawyerActivity;
import com.w2893097678.zaz.main.activity.user.UserActivity3;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legal aid: the aid lawyers, a lawyer's page and the aid request, waiting for a lawyer, the aid orders. */
public class LegalAidTest extends AppTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }


    /** Row i of a list, laid out. */
    private static View row(RecyclerView rv, int i) {
        // The 50 ms idle lets the RecyclerView lay out. A position that isn't bound yet has no
        // view holder, and the call then throws.
        idle(50);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger drag on v from y0 to y1. */
    private static void drag(View v, int y0, int y1) {
        // Every event has time 0 and x 50. With y0 0 and y1 400 the moves go 50, 100 … 400. The
        // tests drag 0 to 400 to pull a refresh and 400 to 0 to ask for more.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 8; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 8, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        // Collects depth first, each parent before its children, so matches come in child order.
        // The found list is both filled and returned.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Places an order for the signed-in user (as the web pages do) and returns its number. */
    private String order(String path, String... fields) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("uid", pref("uid"));
        p.put("token", pref("token"));
        // fields holds name and value pairs. An odd count throws when the last name has no value
        // after it.
        for (int i = 0; i < fields.length; i += 2) p.put(fields[i], fields[i + 1]);
        // The call runs synchronously and try-with-resources closes the response. The order number
        // is read from data.order_no in the JSON answer.
        try (Response r = HttpClient.getOkHttpClient().newCall(HttpClient.form("https://api.example/public/index.php/uapi/v4/" + path, p)).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("order_no").getAsString();
        }
    }

    private String helpOrder() throws Exception {
        return order("help/helporder", "lid", "1", "title", "婚姻家庭");
    }

    private static Intent waiting(String orderNo) {
        // Builds the intent that opens the waiting screen for a help order: its number plus the
        // "help" type.
        return new Intent(RuntimeEnvironment.getApplication(), YZWaltLawyerActivity.class).putExtra("order_no", orderNo).putExtra("type", "help");
    }

    private static YZLawyerActivity lawyerPage(String lawyerid, String name) {
        YZLawyerActivity page = start(YZLawyerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YZLawyerActivity.class).putExtra("lawyerid", lawyerid));
        // The page is ready once the lawyer's name is shown and four specialities are loaded, the
        // same four the picker lists later.
        waitUntil(() -> name.equals(text(page.getWindow().getDecorView(), R.id.item_name)) && page.getMClassList().size() == 4);
        return page;
    }

    @Test
    public void aidLawyersListFiltersAndOpensLawyer() {
        start(MainActivity.class);
        HomeActivity2 home = MainService.getHomeActivity2();
        click(home, R.id.tv_yz);
        YZLaywerListActivity list = next(home, YZLaywerListActivity.class);
        RecyclerView rv = list.findViewById(R.id.spicial_recyclerview);
        // Both aid lawyers must load before their rows are read.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("张明", text(row(rv, 0), R.id.item_name));
        assertEquals("王芳", text(row(rv, 1), R.id.item_name));

        // The filter layer offers a single choice. Picking it shows its label, hides the layer and
        // reloads the same two lawyers.
        click(list, R.id.spacial_zyage_lay);
        ListView choices = list.findViewById(R.id.spaciallayer_listview);
        assertEquals(View.VISIBLE, list.findViewById(R.id.spaciallayer_layout).getVisibility());
        assertEquals(1, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        assertEquals("不限", text(list.getWindow().getDecorView(), R.id.spacial_zyage_tv));
        assertEquals(View.GONE, list.findViewById(R.id.spaciallayer_layout).getVisibility());
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        row(rv, 0).performClick();
        Intent lawyer = shadowOf(list).getNextStartedActivity();
        // Tapping a row opens the web lawyer page with the lawyer's id and the aid flag set to
        // "1".
        assertEquals(WebActivity3.class.getName(), lawyer.getComponent().getClassName());
        assertEquals("1", lawyer.getStringExtra("lid"));
        assertEquals("1", lawyer.getStringExtra("isAid"));
    }

    /** No old row is left while the list reloads; a next page that fails ends the spinner and is asked for again. */
    @Test
    public void aidLawyersRefreshAndLoadMore() throws Exception {
        JsonArray lawyers = data().getAsJsonArray("lawyers");
        // The seeded list plus nine copies makes 11, so the first page holds 10 and the next page
        // holds 1.
        for (int i = 0; i < 9; i++) lawyers.add(lawyers.get(0));   // 11 free lawyers: two pages
        YZLaywerListActivity list = start(YZLaywerListActivity.class);
        RecyclerView rv = list.findViewById(R.id.spicial_recyclerview);
        View pull = list.findViewById(R.id.refreshLayout);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 1);
        // While the server's lock is held the refresh can't be answered, so the list must already
        // be empty right after the pull.
        synchronized (server) {
            drag(pull, 0, 400);
            idle(50);
            assertEquals(0, rv.getChildCount());
        }
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        quiet();
        idle(300);
        // offline() makes the next-page request fail. Scrolling to the bottom and dragging up asks
        // for that page, and a translation back at 0 shows the spinner has ended.
        offline();
        rv.scrollBy(0, 100000);
        drag(pull, 400, 0);
        quiet();
        idle(300);
        assertEquals(0f, rv.getTranslationY(), 0f);
        // Requests now go back to the test server, so the same drag asks for page two again and
        // the 11th lawyer appears.
        System.setProperty("zaz.server", server.url());
        drag(pull, 400, 0);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void specialitiesComeFromIndustryList() {
        YZLawyerActivity page = lawyerPage("1", "张明");
        click(page, R.id.relative_wsfw_btn);
        click(page, R.id.htlx_layBtn);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker in the dialog is the wheel, and its values are the four
        // specialities in order.
        NumberPicker wheel = views(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>()).get(0);
        assertEquals(Arrays.asList("婚姻家庭", "劳动纠纷", "合同纠纷", "债权债务"), Arrays.asList(wheel.getDisplayedValues()));
        // Value 2 is the third entry. Pressing the confirm text puts that speciality into the
        // contract-class label.
        wheel.setValue(2);
        for (TextView t : views(picker.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals("确定")) t.performClick();
        }
        assertEquals("合同纠纷", text(page.getWindow().getDecorView(), R.id.tv_ht_class));
    }

    @Test
    public void aidRequestWaitsForLawyerThenOpensChat() {
        signIn();
        YZLawyerActivity page = lawyerPage("1", "张明");
        click(page, R.id.gotoLjzx);
        // The request closes the lawyer page and opens the waiting screen. The order it created on
        // the server is then checked for its help type, lawyer id and title.
        waitUntil(page::isFinishing);
        YZWaltLawyerActivity waiting = next(page, YZWaltLawyerActivity.class);
        String no = waiting.getIntent().getStringExtra("order_no");
        JsonObject order = server.order(no);
        assertEquals("help", order.get("goods_type_en").getAsString());
        assertEquals("1", order.get("lid").getAsString());
        assertEquals("婚姻家庭", order.get("title").getAsString());

        // Each round advances 200 ms so the waiting screen polls again. When a lawyer takes the
        // order, the screen finishes and opens the chat with that lawyer's name and id and the
        // order number, and the order's ustatus becomes 1.
        waitUntil(() -> {
            idle(200);
            return waiting.isFinishing();
        });
        Intent chat = shadowOf(waiting).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("张明", chat.getStringExtra("userName"));
        assertEquals("1", chat.getStringExtra("id"));
        assertEquals(no, chat.getStringExtra("order"));
        assertEquals("1", server.order(no).get("ustatus").getAsString());
    }

    @Test
    public void exclusiveLawyerLeadsToMyLawyerInsteadOfOrder() {
        signIn();
        YZLawyerActivity page = lawyerPage("3", "王芳");
        click(page, R.id.gotoLjzx);
        // Lawyer 3 leads to the user's own-lawyer screen and the page stays open, so no waiting
        // screen is started.
        awaitStart(MyLawyerActivity.class);
        assertFalse(page.isFinishing());
    }

    @Test
    public void waitingShowsCountdownAndCancelsOnTap() throws Exception {
        signIn();
        String no = helpOrder();
        YZWaltLawyerActivity waiting;
        synchronized (server) {   // the first poll isn't answered before the tap (the second finds a lawyer)
            waiting = start(YZWaltLawyerActivity.class, waiting(no));
            String countdown = text(waiting.getWindow().getDecorView(), R.id.tv_end);
            // The label may read 5:0, or 4:5 followed by a digit, since the clock may tick before
            // it is read.
            assertTrue(countdown, countdown.matches("结束发单（(5:0|4:5\\d)后自动结束）"));
            click(waiting, R.id.tv_end);
        }
        // Tapping the end label cancels the order: a toast says so and the server's create field
        // becomes -1.
        waitUntil(waiting::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", server.order(no).get("create").getAsString());
    }

    @Test
    public void waitingPollsAgainAfterComingBack() throws Exception {
        signIn();
        String no = helpOrder();
        ActivityController<YZWaltLawyerActivity> c;
        synchronized (server) {   // the first poll is answered after the screen is shown
            // setup() runs create through resume while the lock is held, so the first poll goes
            // out but is answered only afterwards.
            c = Robolectric.buildActivity(YZWaltLawyerActivity.class, waiting(no)).setup();
        }
        quiet();   // no lawyer yet: the next poll is queued
        // A full stop and restart must not end the polling. The screen keeps polling until a
        // lawyer takes the order.
        c.pause().stop().restart().start().resume();
        waitUntil(() -> {
            idle(200);
            return c.get().isFinishing();
        });
        assertEquals("1", server.order(no).get("ustatus").getAsString());
    }

    @Test
    public void waitingCancelsItselfAfterFiveMinutes() throws Exception {
        signIn();
        String no = helpOrder();
        ActivityController<YZWaltLawyerActivity> c = Robolectric.buildActivity(YZWaltLawyerActivity.class, waiting(no)).create();
        // The countdown reads the wall clock: its start is set five minutes back.
        Field time = YZWaltLawyerActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        // 301000 ms is five minutes and one second. The field is set after create and before
        // start, so the first countdown tick already finds the time up and cancels the order.
        time.setLong(c.get(), System.currentTimeMillis() - 301000);
        c.start().postCreate(null).resume().visible();
        waitUntil(c.get()::isFinishing);
        assertEquals("-1", server.order(no).get("create").getAsString());
    }

    @Test
    public void aidOrdersFromMeTabCancelAndReload() throws Exception {
        MainActivity main = signIn();
        String no = helpOrder();
        // The aid orders list is reached through the me tab. The new help order shows its category
        // with its title and an untaken status.
        click(main, R.id.lay_personal_page);
        UserActivity3 me = MainService.getPersonalActivity();
        click(me, R.id.ll_order_yz);
        YZOrderActivity orders = next(me, YZOrderActivity.class);
        RecyclerView rv = orders.findViewById(R.id.recycler_order);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("法律援助/婚姻家庭", text(row, R.id.tv_text));
        assertEquals("未接单", text(row, R.id.tv_status));
        // The first child of the row's button bar is the cancel button. Confirming the alert
        // cancels the order on the server.
        TextView cancel = (TextView) ((LinearLayout) row.findViewById(R.id.ll_button)).getChildAt(0);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "-1".equals(server.order(no).get("create").getAsString()));
        waitUntil(() -> {   // the list is emptied while it reloads
            idle(50);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            return rv.getAdapter().getItemCount() == 1 && h != null && "已取消".equals(text(h.itemView, R.id.tv_status));
        });
        offline();   // a failed refresh ends the spinner and shows the empty list
        drag(orders.findViewById(R.id.refreshlayout), 0, 400);
        quiet();
        idle(300);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_no_order).getVisibility());
        // The refresh layout's first child back at translation 0 shows that the spinner was put
        // away after the failure.
        assertEquals(0f, ((ViewGroup) orders.findViewById(R.id.refreshlayout)).getChildAt(0).getTranslationY(), 0f);
    }

    @Test
    public void ordersScreenListsMyOrdersByTab() throws Exception {
        signIn();
        order("order/add", "goods_type_en", "service", "title", "企业法律顾问", "total", "999", "payway", "alipay");
        JsonObject delivered = server.order(order("order/add", "goods_type_en", "service", "title", "合同审查", "total", "99", "payway", "alipay"));
        // Marking the second order paid, taken and delivered places it on the second tab. The
        // first, unpaid order stays on the first tab.
        for (String f : new String[]{"pay", "ustatus", "deliver"}) delivered.addProperty(f, "1");
        YZOrderActivity3 orders = start(YZOrderActivity3.class);
        List<RecyclerView> lists = views(orders.findViewById(R.id.order_pager), RecyclerView.class, new ArrayList<>());
        // The order pager holds four lists, one per tab, found in child order.
        assertEquals(4, lists.size());
        waitUntil(() -> lists.stream().mapToInt(l -> l.getAdapter().getItemCount()).sum() == 2);
        assertEquals("法务服务/企业法律顾问", text(row(lists.get(0), 0), R.id.tv_text));
        assertEquals("未支付", text(row(lists.get(0), 0), R.id.tv_status));
        assertEquals("法务服务/合同审查", text(row(lists.get(1), 0), R.id.tv_text));   // delivered, waiting for 确认订单
    }

    /** A next page that fails to load is asked for again by the next load-more. */
    @Test
    public void ordersScreenAsksForAFailedPageAgain() throws Exception {
        signIn();
        // Eleven orders make a full first page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) order("order/add", "goods_type_en", "service", "title", "企业法律顾问", "total", "999", "payway", "alipay");
        YZOrderActivity3 orders = start(YZOrderActivity3.class);
        RecyclerView waitPay = views(orders.findViewById(R.id.order_pager), RecyclerView.class, new ArrayList<>()).get(0);
        waitUntil(() -> waitPay.getAdapter().getItemCount() == 10);
        quiet();
        idle(50);
        offline();
        // The first scroll to the end asks for page two while offline, and that request fails.
        // After requests are pointed back at the server, scrolling up a little and down again
        // triggers load-more once more.
        waitPay.scrollBy(0, 100000);
        quiet();
        System.setProperty("zaz.server", server.url());
        waitPay.scrollBy(0, -10);
        waitPay.scrollBy(0, 100000);
        waitUntil(() -> waitPay.getAdapter().getItemCount() == 11);
    }
}
