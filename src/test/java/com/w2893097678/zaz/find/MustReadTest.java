/*
 * Covers the must-read screens against the test server. BiDuActivity shows an article list with a
 * banner pager; it pages in blocks of 20 on a drag up and starts over on a drag down.
 * BiduInfoActivity loads a bundled HTML page and hands it the article as a javascript:getViewData
 * call once the page reports finished. Its menu runs as a separate activity whose result code the
 * article acts on to collect or share. BiduClassActivity lists field chips that filter a second
 * list. Helpers wait for adapters, bind rows by scrolling to them, and fake finger drags.
 */
package com.w2893097678.zaz.find;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.BiDuActivity;
import com.w2893097678.zaz.main.activity.BiduInfoActivity;
import com.w2893097678.zaz.main.activity.dialog.BiduInfoDialogActivity;
import com.w2893097678.zaz.main.activity.bidu.BiduClassActivity;
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.MsgClassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static com.w2893097678.zaz.find.DiscoverTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Must-read articles: the list with banners, an article in the local page, its collect/share menu, the field page. */
public class MustReadTest extends AppTest {
    private static RecyclerView list(android.app.Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        // Waits until the adapter is attached and holds exactly the expected row count, then idles
        // so the rows get laid out.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling first makes sure the row has a bound holder; otherwise
        // findViewHolderForAdapterPosition could return null for an off-screen position.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }


    /** The article shows its toasts 100 ms after the answer. */
    private static void waitToast(String text) {
        waitUntil(() -> {
            // Each poll advances the clock by 100 ms, so the delayed toast can appear between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** A finger drag on v from y0 to y1. */
    private static void drag(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        // Eight evenly spaced moves. For a drag from 400 to 0 they land at 350, 300 and so on down
        // to 0, all with the same event time t.
        for (int i = 1; i <= 8; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 8, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    @Test
    public void listWithBannersOpensArticleOrLawyer() {
        BiDuActivity bidu = start(BiDuActivity.class);
        RecyclerView rv = list(bidu, R.id.bidu_recyclerview, 2);
        View first = row(rv, 0);
        assertEquals("离婚时财产如何分割", text(first, R.id.item_title));
        assertTrue(text(first, R.id.item_time).matches("2023\\.11\\.1[45]"));
        // Two radio buttons, one per banner.
        assertEquals(2, ((RadioGroup) bidu.findViewById(R.id.home_item_radiogroup)).getChildCount());
        assertEquals(1, ((ViewPager) bidu.findViewById(R.id.bidu_item_pager)).getCurrentItem());

        row(rv, 1).performClick();
        Intent i = opened(bidu, BiduInfoActivity.class);
        assertEquals("202", i.getStringExtra("show_id"));
        assertEquals(server.url() + "/img/art2.png", i.getStringExtra("img"));

        // A banner view opens the lawyer page, not an article.
        bidu.getPhotoslist().get(1).performClick();
        assertEquals("1", opened(bidu, LawyerActivity.class).getStringExtra("lawyerid"));
    }

    @Test
    public void listPagesBy20AndRefreshStartsOver() throws Exception {
        JsonArray articles = data().getAsJsonArray("articles");
        // Adds 23 copies titled 文章3 to 文章25, giving 25 articles: one page of 20 plus 5 more.
        for (int i = 3; i <= 25; i++) {
            JsonObject a = articles.get(0).getAsJsonObject().deepCopy();
            a.addProperty("title", "文章" + i);
            articles.add(a);
        }
        BiDuActivity bidu = start(BiDuActivity.class);
        RecyclerView rv = list(bidu, R.id.bidu_recyclerview, 20);
        int[] inserted = new int[2];
        // Records the last insertion range, so the test can tell appending from reloading.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        View pull = bidu.findViewById(R.id.refreshLayout);
        // Scrolling to row 19, the last row, puts the list at its end, so the upward drag asks for
        // the next page.
        row(rv, 19);
        drag(pull, 400, 0);
        list(bidu, R.id.bidu_recyclerview, 25);
        // The five new rows are inserted after the existing 20 rather than replacing them.
        assertArrayEquals(new int[]{20, 5}, inserted);
        assertEquals("文章21", text(row(rv, 20), R.id.item_title));
        assertEquals("文章25", text(row(rv, 24), R.id.item_title));

        row(rv, 0);
        // At the top, a downward drag refreshes, and the list drops back to the first 20 rows.
        drag(pull, 0, 400);
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idle();
        // The banners are rebuilt without being duplicated by the refresh.
        assertEquals(2, ((RadioGroup) bidu.findViewById(R.id.home_item_radiogroup)).getChildCount());
        assertEquals("离婚时财产如何分割", text(row(rv, 0), R.id.item_title));
    }

    @Test
    public void articleShownInLocalPageFromServer() throws Exception {
        BiduInfoActivity info = start(BiduInfoActivity.class, MediaTest.intent(BiduInfoActivity.class).putExtra("show_id", "202"));
        WebView web = info.findViewById(R.id.mWebView);
        assertEquals("file:///android_asset/html/readDetail.html", shadowOf(web).getLastLoadedUrl());
        // Reporting the page as finished is what makes the activity fetch the article and hand it
        // to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:getViewData({"));
        // "javascript:getViewData(" is 23 characters (11 + 11 + 1), and the last character, ")",
        // is dropped, which leaves the JSON argument.
        JSONObject data = new JSONObject(js.substring(23, js.length() - 1)).getJSONObject("data");
        assertEquals("被拖欠工资怎么办", data.getString("title"));
        assertEquals("211", data.getString("browse"));

        click(info, R.id.b_quick);
        // The quick-consult button opens the consult screen and closes the article.
        assertEquals("快速咨询", opened(info, MsgClassActivity.class).getStringExtra("name"));
        assertTrue(info.isFinishing());
    }

    /** Opens the article's menu, taps one of its items and hands the menu's answer back to the article. */
    private static void menu(BiduInfoActivity info, int item) {
        click(info, R.id.otherBtn);
        // Peeked rather than taken, so next can still pick up the same start, and the original
        // request intent can carry the result back.
        Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
        BiduInfoDialogActivity d = next(info, BiduInfoDialogActivity.class);
        click(d, item);
        // Only the menu's result code is passed back; no data intent is needed for the article to
        // act.
        shadowOf(info).receiveResult(asked, shadowOf(d).getResultCode(), null);
    }

    @Test
    public void menuCollectsAndSharesTheArticle() {
        signIn();
        BiduInfoActivity info = start(BiduInfoActivity.class, MediaTest.intent(BiduInfoActivity.class)
                .putExtra("show_id", "202").putExtra("img", "http://i/a.png,http://i/b.png"));
        WebView web = info.findViewById(R.id.mWebView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);

        menu(info, R.id.collection_lay);
        waitToast("收藏成功");
        assertTrue(server.user("13800000000").getAsJsonArray("favContent").toString().contains("\"202\""));
        // Opening the menu again shows the collected state read back from the server.
        click(info, R.id.otherBtn);
        BiduInfoDialogActivity d = next(info, BiduInfoDialogActivity.class);
        assertEquals("已收藏", ((TextView) d.findViewById(R.id.tv_souchang)).getText().toString());
        // The same item toggles: a second collect removes the article from favContent.
        menu(info, R.id.collection_lay);
        waitToast("取消成功");
        assertFalse(server.user("13800000000").getAsJsonArray("favContent").toString().contains("\"202\""));

        // SHARED only grows, so its old size marks where this share's entry will land.
        int before = OnekeyShare.SHARED.size();
        menu(info, R.id.share_lay);
        assertEquals(before + 1, OnekeyShare.SHARED.size());
        Map<String, Object> shared = OnekeyShare.SHARED.get(before);
        assertEquals("https://share.example/sharePage/readDetail.html?id=202&type=android&share=1", shared.get("url"));
        assertEquals("被拖欠工资怎么办", shared.get("title"));
        assertEquals("http://i/a.png", shared.get("imageUrl"));
    }

    @Test
    public void fieldPageListsFieldsAndArticles() {
        BiDuActivity bidu = start(BiDuActivity.class);
        click(bidu, R.id.moreBtn);
        BiduClassActivity fields = next(bidu, BiduClassActivity.class);
        RecyclerView chips = list(fields, R.id.recycler, 5);
        // Chip 0 is the "all" entry, and the real fields follow from index 1.
        assertEquals("全部", text(row(chips, 0), R.id.tv_good));
        assertEquals("劳动纠纷", text(row(chips, 2), R.id.tv_good));
        row(list(fields, R.id.rv_list, 2), 0).performClick();
        assertEquals("201", shadowOf(fields).getNextStartedActivity().getStringExtra("show_id"));
        row(chips, 2).findViewById(R.id.tv_good).performClick();
        // Choosing a field replaces the article list with that field's single article.
        assertEquals("被拖欠工资怎么办", text(row(list(fields, R.id.rv_list, 1), 0), R.id.item_title));
        row(chips, 1).findViewById(R.id.tv_good).performClick();
        // Polled because the list is refilled in place while its row count stays at 1.
        waitUntil(() -> text(row(fields.findViewById(R.id.rv_list), 0), R.id.item_title).equals("离婚时财产如何分割"));
        assertEquals(1, ((RecyclerView) fields.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
