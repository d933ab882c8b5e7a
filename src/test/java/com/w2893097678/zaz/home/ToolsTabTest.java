/*
 * Robolectric tests that drive the tools tab of the main screen. They check which activity each
 * tile starts, that pull-to-refresh brings back edited lawyer cards, that closing the page clears
 * its queued handler messages, and that lawyer cards and feed rows open WebActivity3 with the
 * right lawyer id. Most tests reach the tab through tools(), which taps the tab button on a
 * started MainActivity and then works on the hosted tab activity rather than on main. Rows are
 * read through Ui.row, which lays the list out on a 1080-wide area, and Ui.texts, which joins
 * visible texts with one "\n" after each.
 */
package com.w2893097678.zaz.home;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.ToolActivity2;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.home.gj.*;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayQuickActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.w2893097678.zaz.home.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tools tab (ToolActivity2) of the main screen. */
public class ToolsTabTest extends AppTest {

    /**
     * Returns the tab's own activity, fetched from the main screen's manager under "ToolActivity",
     * so later clicks and started-activity checks run against the tab and not against main.
     */
    private static Activity tools(MainActivity main) {
        click(main, R.id.lay_tool);
        return main.getManager().getActivity("ToolActivity");
    }

    /**
     * tiles and screens are parallel arrays matched by index. For example, tiles[8],
     * kszx_layoutBtn, must start screens[8], LoginActivity, while no one is signed in. After
     * signIn() the same tile must lead to ChoosePayQuickActivity3 instead.
     */
    @Test
    public void tilesOpenTheirScreensAndQuickConsultAsksForSignInFirst() {
        Activity tools = tools(start(MainActivity.class));
        int[] tiles = {R.id.rl_msg, R.id.ztls_layoutBtn, R.id.fwfw_layoutBtn, R.id.rl_flpx, R.id.gj_lay_wsfw, R.id.gj_lay_lsh, R.id.gj_lay_fwsc, R.id.gj_lay_htmb, R.id.kszx_layoutBtn};
        Class<?>[] screens = {RewardSquareActivity.class, SpacialLaywerActivity.class, FaWuActivity.class, FlpxActivity.class, WsfwActivity.class,
                LSHActivity.class, FWSCActivity.class, HtmbActivity2.class, LoginActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(tools, tiles[i]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity started by the tile just tapped.
            assertEquals(screens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        }
        signIn();
        click(tools, R.id.kszx_layoutBtn);
        assertEquals(ChoosePayQuickActivity3.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pulls the page down as a finger would; the server holds both reloads, then they answer together. */
    private void pullDown(SwipeRefreshLayout srl) throws Exception {
        // The app's shared OkHttp dispatcher is read so that its in-flight calls can be counted.
        okhttp3.Dispatcher d = com.w2893097678.zaz.http.HttpClient.getOkHttpClient().dispatcher();
        // While this thread holds the lock on server, both reload requests stay running. That lets
        // the test see exactly 2 of them before they are allowed to answer together.
        synchronized (server) {
            pull(srl);
            assertEquals(2, d.runningCallsCount());
        }
        while (d.runningCallsCount() > 0) Thread.sleep(5);
    }

    /**
     * Each pass renames the first lawyer in the server data, for example to "张明3" on pass 3, then
     * pulls to refresh. It waits until the spinner has stopped and the first card begins with that
     * whole line, so a refresh has to work again after every earlier one.
     */
    @Test
    public void pullToRefreshEndsWithTheNewLawyerCards() throws Exception {
        Activity tools = tools(start(MainActivity.class));
        RecyclerView lawyers = tools.findViewById(R.id.recycler);
        SwipeRefreshLayout srl = tools.findViewById(R.id.srl);
        quiet();
        JsonObject first = data().getAsJsonArray("lawyers").get(0).getAsJsonObject();
        for (int i = 1; i <= 4; i++) {
            first.addProperty("username", "张明" + i);
            pullDown(srl);
            // The trailing "\n" makes the prefix match a complete text line, since texts() ends
            // every TextView's text with a newline.
            String name = "张明" + i + "\n";
            waitUntil(() -> !srl.isRefreshing() && texts(row(lawyers, 0)).startsWith(name));
        }
    }

    @Test
    public void statusCarouselStopsWhenThePageCloses() throws Exception {
        // ToolActivity2 is built on its own, and its private handler field is read by reflection.
        // The test waits until a message with what 1002 is queued. After pause, stop and destroy,
        // none may remain.
        ActivityController<ToolActivity2> page = Robolectric.buildActivity(ToolActivity2.class).setup();
        java.lang.reflect.Field f = ToolActivity2.class.getDeclaredField("handler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(page.get());
        waitUntil(() -> handler.hasMessages(1002));
        page.pause().stop().destroy();
        assertFalse(handler.hasMessages(1002));
    }

    /**
     * The test first waits until the data has loaded: 3 lawyer cards and 4 feed entries. It then
     * checks the card's joined lines. Tapping the card's ll view must start WebActivity3 with lid
     * "1", and tapping feed row 1 must start it with lid "2".
     */
    @Test
    public void recommendedLawyersAndTheServiceFeedOpenTheLawyersPage() {
        Activity tools = tools(start(MainActivity.class));
        RecyclerView lawyers = tools.findViewById(R.id.recycler), feed = tools.findViewById(R.id.recycler_s);
        waitUntil(() -> lawyers.getAdapter().getItemCount() == 3 && feed.getAdapter().getItemCount() == 4);
        String card = texts(row(lawyers, 0));
        assertTrue(card, card.contains("张明\n执业8年\n四川省泸州市 | 泸州明理律师事务所") && card.contains("婚姻家庭\n合同纠纷") && card.contains("¥50/次"));
        row(lawyers, 0).findViewById(R.id.ll).performClick();
        assertEquals("1", next(tools, WebActivity3.class).getIntent().getStringExtra("lid"));
        assertTrue(texts(row(feed, 1)).contains("李华\n5分钟前\n出具了一份律师函"));
        row(feed, 1).findViewById(R.id.view).performClick();
        assertEquals("2", next(tools, WebActivity3.class).getIntent().getStringExtra("lid"));
    }

    /** A feed entry whose lawyer has no picture, bound where another entry was shown. */
    @Test
    @SuppressWarnings("unchecked")
    public void serviceFeedEntryWithoutPictureShowsItsOwnLawyer() throws Exception {
        // The adapter's private list is edited so that entry 0 has an empty face. Entry 0 is then
        // bound into the holder that was showing row 1. The rebound view must show entry 0's name,
        // time and action, and open lid "1", not the lawyer left over from row 1.
        Activity tools = tools(start(MainActivity.class));
        RecyclerView feed = tools.findViewById(R.id.recycler_s);
        waitUntil(() -> feed.getAdapter().getItemCount() == 4);
        java.lang.reflect.Field rows = feed.getAdapter().getClass().getDeclaredField("list");
        rows.setAccessible(true);
        ((java.util.List<java.util.Map<String, String>>) rows.get(feed.getAdapter())).get(0).put("face", "");  // 张明, sent without a picture
        RecyclerView.ViewHolder h = feed.findContainingViewHolder(row(feed, 1));
        feed.getAdapter().bindViewHolder(h, 0);
        assertTrue(texts(h.itemView).contains("张明\n1分钟前\n完成了一次图文咨询"));
        h.itemView.findViewById(R.id.view).performClick();
        assertEquals("1", next(tools, WebActivity3.class).getIntent().getStringExtra("lid"));
    }
}
