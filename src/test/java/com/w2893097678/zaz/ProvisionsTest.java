/*
 * Drives the law-provision list and detail screens against the test server: paging by a pull-up
 * gesture, asking again for a failed page, search, the detail's fields, the favourite toggle and
 * sharing. The list tests share rows(), dragAtBottom() and settle(). Each one waits for the first
 * page of ten rows, makes a gesture, then waits on the row count before it asserts. The detail
 * tests open FaTiaoDetailsActivity through detail(), which blocks until the content text is there.
 * Waits mix real time, for server answers, with idling the main looper, so queued UI work runs
 * before views are read.
 */
package com.w2893097678.zaz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w2893097678.zaz.main.activity.home.tj.FaTiaoActivity;
import com.w2893097678.zaz.main.activity.home.tj.FaTiaoDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Law provisions: the list paged by scrolling, search, the detail, collecting and sharing. */
public class ProvisionsTest extends AppTest {

    /**
     * Counts adapter items, not laid-out children, so the number changes as soon as data is bound,
     * before any layout pass.
     */
    private static int rows(FaTiaoActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /** Scrolls to the bottom, then pulls up there once: finger down, two moves, finger up. */
    private static void dragAtBottom(FaTiaoActivity a) {
        // Idles first so pending layout runs and the content height read below includes the latest
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScrollView s = a.findViewById(R.id.scroll);
        // Scrolls to the largest offset, content height minus viewport height. For example,
        // content 2000 and viewport 800 scrolls to 1200.
        s.scrollTo(0, s.getChildAt(0).getHeight() - s.getHeight());
        // Each pair is {action, y}. At x 10, y falls 300, 250, 200, an upward drag of 100 pixels
        // made while already at the bottom.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}};
        // All event times are 0, so only the action and the y position differ between events.
        for (int[] m : moves) s.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 10, m[1], 0));
    }

    /**
     * Waits half a second of real time so any extra load started by a gesture can arrive, then
     * idles so its result is bound. It is used before asserting that a count did not grow further.
     */
    private static void settle() {
        long until = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > until);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void oneGestureAtTheBottomLoadsOneMorePage() {
        FaTiaoActivity a = start(FaTiaoActivity.class);
        waitUntil(() -> rows(a) == 10);
        dragAtBottom(a);
        waitUntil(() -> rows(a) >= 20);
        // Waiting for at least 20, settling, then asserting exactly 20 catches a single gesture
        // that loads two pages instead of one.
        settle();
        assertEquals(20, rows(a));
        assertEquals(20, ((RecyclerView) a.findViewById(R.id.recycler)).getChildCount());   // all laid out
        dragAtBottom(a);
        RecyclerView r = a.findViewById(R.id.recycler);
        waitUntil(() -> {   // the 21st provision in place of the loading footer
            // Idling inside the condition lets each poll run pending layout, since the new child
            // appears only after the adapter change is laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Child 20 is the 21st row. It is null until that row is laid out.
            TextView last = r.getChildAt(20) == null ? null : r.getChildAt(20).findViewById(R.id.tv_title);
            return last != null && last.getText().toString().equals("中华人民共和国仲裁法");
        });
    }

    /** A page that fails to load hides the footer and is asked for again by the next gesture. */
    @Test
    public void aFailedPageIsAskedForAgain() {
        FaTiaoActivity a = start(FaTiaoActivity.class);
        waitUntil(() -> rows(a) == 10);
        offline();
        // After offline() this gesture's page request is expected to fail, so the count must stay
        // at 10.
        dragAtBottom(a);
        quiet();
        assertEquals(10, rows(a));
        // Points requests back at the running server so the next gesture can succeed.
        System.setProperty("zaz.server", server.url());
        dragAtBottom(a);
        // Exactly 20 means one page was added on retry. The find below checks that a specific
        // provision from that page is present.
        waitUntil(() -> rows(a) == 20);
        settle();
        assertTrue(find(a.findViewById(R.id.recycler), "中华人民共和国治安管理处罚法") != null);
    }

    @Test
    public void searchShowsMatchingProvisions() {
        FaTiaoActivity a = start(FaTiaoActivity.class);
        waitUntil(() -> rows(a) == 10);
        EditText search = a.findViewById(R.id.et_search);
        search.setText("劳动");
        RecyclerView r = a.findViewById(R.id.recycler);
        synchronized (server) {   // while the results load no earlier row is left to tap
            search.onEditorAction(EditorInfo.IME_ACTION_SEND);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first page's row must already be gone, so the old list is cleared when the
            // search is sent, not when results arrive.
            assertNull(find(r, "中华人民共和国民法典"));
        }
        // Two provisions match the search term.
        waitUntil(() -> rows(a) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("中华人民共和国劳动合同法", ((TextView) r.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Tapping the second result must open the detail of that row, checked by its content text.
        r.getChildAt(1).performClick();
        FaTiaoDetailsActivity d = next(a, FaTiaoDetailsActivity.class);
        waitUntil(() -> "中华人民共和国劳动法".equals(((TextView) d.findViewById(R.id.tv_content)).getText().toString()));
        search.setText("航天发射");   // no match: the previous results go
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Polls with idling because the cleared list shows only after the emptied adapter is laid
        // out.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(r, "中华人民共和国劳动合同法") == null;
        });
    }

    /**
     * Starts the detail with the given show_id and blocks until tv_content has text, so callers
     * assert on loaded data.
     */
    private FaTiaoDetailsActivity detail(String id) {
        FaTiaoDetailsActivity d = start(FaTiaoDetailsActivity.class, new Intent().putExtra("show_id", id));
        waitUntil(() -> ((TextView) d.findViewById(R.id.tv_content)).getText().length() > 0);
        return d;
    }

    /**
     * The favourite state is read from the star's text color: #E3CA03 when collected and #6F6F6F
     * when not, as the toggle test asserts.
     */
    private static int star(FaTiaoDetailsActivity d) {
        return ((TextView) d.findViewById(R.id.itv_soucong)).getCurrentTextColor();
    }

    @Test
    public void detailShowsTheProvision() {
        FaTiaoDetailsActivity d = detail("102");
        assertEquals("发布机关 :全国人民代表大会常务委员会", ((TextView) d.findViewById(R.id.tv_section)).getText().toString());
        assertEquals("时效性 : 现行有效", ((TextView) d.findViewById(R.id.tv_prescription)).getText().toString());
        assertEquals("类别 :劳动法", ((TextView) d.findViewById(R.id.tv_classify)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.tv_text)).getText().toString().contains("完善劳动合同制度"));
    }

    @Test
    public void collectTogglesTheFavourite() {
        // Signing in is needed because favourites are stored on the server per user.
        signIn();
        FaTiaoDetailsActivity d = detail("101");
        // Provision 101 starts collected, so the first tap removes it and the second adds it back.
        assertEquals(Color.parseColor("#E3CA03"), star(d));
        click(d, R.id.iv_more);
        click(d, R.id.ll_collection);
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.parseColor("#6F6F6F"), star(d));
        // Checks the server's stored favourites as well as the UI: the quoted id must be missing
        // from favContent.
        assertFalse(server.user("13800000000").getAsJsonArray("favContent").toString().contains("\"101\""));
        click(d, R.id.ll_collection);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.parseColor("#E3CA03"), star(d));
        assertTrue(server.user("13800000000").getAsJsonArray("favContent").toString().contains("\"101\""));
    }

    @Test
    public void shareLinksTheProvisionById() {
        FaTiaoDetailsActivity d = detail("103");
        click(d, R.id.iv_more);
        click(d, R.id.ll_share);
        // The last entry in OnekeyShare.SHARED is the share that the tap just made.
        Map<String, Object> shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals("中华人民共和国消费者权益保护法", shared.get("title"));
        // The share link carries the provision's show_id, 103 here.
        assertEquals("https://web.example/sharePage/provisionDetail.html?id=103", shared.get("url"));
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
