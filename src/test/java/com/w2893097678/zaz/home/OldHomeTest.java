/*
 * Tests the home.HomeActivity screen and its two pages. getMlist index 0 is the recommended page
 * (HomeFragment_tj) and index 1 is the tools page (HomeFragment_gj). home() starts the screen, and
 * shown waits until the article title has text, which means the recommended page has loaded. The
 * banner pager turns every three seconds, which the tests check by idling the main looper. One
 * test restarts the shared StubServer with edited data, so that server's URL goes into the
 * zaz.server property for the app.
 */
package com.w2893097678.zaz.home;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.BiduInfoActivity;
import com.w2893097678.zaz.main.activity.home.HomeActivity;
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.MsgClassActivity;
import com.w2893097678.zaz.main.fragment.HomeFragment_gj;
import com.w2893097678.zaz.main.fragment.HomeFragment_tj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import zazserver.StubServer;

import static com.w2893097678.zaz.home.Ui.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The other home screen (home.HomeActivity): recommended page, tools page, area picker. */
public class OldHomeTest extends AppTest {

    private static HomeActivity home() {
        return shown(start(HomeActivity.class));
    }

    private static HomeActivity shown(HomeActivity home) {
        // The title view may not exist until the page is inflated, so the null check comes before
        // reading its text.
        waitUntil(() -> home.findViewById(R.id.home_tj_tv_article_title) != null && text(home, R.id.home_tj_tv_article_title).length() > 0);
        return home;
    }

    /**
     * The pager's adapter must already be set. The empty-banner test expects it to exist with a
     * count of 0.
     */
    private static int banners(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.home_item_pager)).getAdapter().getCount();
    }

    @Test
    public void recommendedPageShowsBannersArticleAndReadingsAndChangesTheArticle() {
        HomeActivity home = home();
        assertEquals("借条怎么写才有效", text(home, R.id.home_tj_tv_article_title));
        assertEquals(4, banners(home));
        RecyclerView readings = home.findViewById(R.id.home_tj_recyclerview);
        waitUntil(() -> readings.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(readings, 0)).contains("离婚时财产如何分割"));
        click(home, R.id.home_tj_tv_article_huanyitiao);
        waitUntil(() -> text(home, R.id.home_tj_tv_article_title).equals("试用期也要签合同"));
        row(readings, 1).performClick();
        // The second reading opens BiduInfoActivity with the show_id "202".
        assertEquals("202", next(home, BiduInfoActivity.class).getIntent().getStringExtra("show_id"));
    }

    /** The picture a banner page is loading (image loading is paused, so it stays so). */
    private static String picture(View page) {
        // The loader's URI carries text after the path, so the checks below look for the path
        // followed by an underscore instead of testing for equality.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) page.findViewById(R.id.item_img));
    }

    @Test
    public void bannersTurnThroughAllOfMoreThanThreeAndTheEndPagesCopyTheOppositeEnd() throws Exception {
        JsonArray banners = data().getAsJsonArray("banners");
        // Two copies of the first banner are appended with the pictures banner5 and banner6,
        // giving 6 banners.
        for (int i = 5; i <= 6; i++) {
            JsonObject b = banners.get(0).getAsJsonObject().deepCopy();
            b.addProperty("picturepath", "/img/banner" + i + ".png");
            banners.add(b);
        }
        // The loader is a shared singleton, so it is resumed in finally. Otherwise a failed
        // assertion would leave it paused for later tests.
        ImageLoader.getInstance().pause();
        HomeActivity home;
        try {
            home = home();
            assertEquals(6, banners(home));
            java.util.List<View> pages = ((HomeFragment_tj) home.getMlist().get(0)).getPhotoslist();
            assertTrue(picture(pages.get(0)), picture(pages.get(0)).contains("/img/banner6.png_"));
            // Page 0 carries the last banner's picture and page 5 carries the first banner's
            // picture.
            assertTrue(picture(pages.get(5)), picture(pages.get(5)).contains("/img/banner1.png_"));
        } finally {
            ImageLoader.getInstance().resume();
        }
        ViewPager pager = home.findViewById(R.id.home_item_pager);
        for (int i = 2; i <= 4; i++) {
            // Each three-second step moves the pager from item 1 on to items 2, 3 and 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void bannersStopTurningWhenTheScreenCloses() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = shown(screen.get()).findViewById(R.id.home_item_pager);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The item stays at 1, which shows that closing the screen cancelled the three-second
        // turn.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void refreshWithoutNetworkEndsOnBothPages() {
        HomeActivity home = home();
        // Switching to the tools page makes its fragment load, and three lawyers mark that the
        // load has finished.
        click(home, R.id.gj_lay);
        RecyclerView lawyers = home.findViewById(R.id.home_gj_tjls_recyclerview);
        waitUntil(() -> lawyers.getAdapter().getItemCount() == 3);
        quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        offline();
        HomeFragment_tj tj = (HomeFragment_tj) home.getMlist().get(0);
        ViewGroup[] pulls = {(ViewGroup) tj.getRefreshLayout(), (ViewGroup) ((HomeFragment_gj) home.getMlist().get(1)).getRefreshLayout()};
        // Each refresh layout is dragged from 300 to 700 while the device is offline.
        for (ViewGroup pull : pulls) drag(pull, 300, 700);
        quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A translation of 0 on the first child shows that the pulled content returned, which
        // means the failed refresh ended.
        for (ViewGroup pull : pulls) assertEquals(0f, pull.getChildAt(0).getTranslationY(), 0f);
    }

    @Test
    public void recommendedPageWithoutBannersStillShowsTheArticle() throws Exception {
        // The server's data is rebuilt with an empty banners array and written to a temporary
        // file.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)).getAsJsonObject();
        data.add("banners", new JsonArray());
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(UTF_8));
        server.stop();
        // zaz.data must be set before the new server starts and cleared afterwards. Port 0 lets
        // the server take any free port, so its URL is passed to the app through zaz.server.
        System.setProperty("zaz.data", file.getPath());
        server = StubServer.start(0);
        System.clearProperty("zaz.data");
        System.setProperty("zaz.server", server.url());
        HomeActivity home = home();
        assertEquals("借条怎么写才有效", text(home, R.id.home_tj_tv_article_title));
        assertEquals(0, banners(home));
    }

    @Test
    public void toolsPageShowsTheOrderFeedAndLawyers() {
        HomeActivity home = home();
        click(home, R.id.gj_lay);
        RecyclerView lawyers = home.findViewById(R.id.home_gj_tjls_recyclerview);
        waitUntil(() -> lawyers.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(home.findViewById(R.id.home_gj_fwdt_recyclerview)).contains("完成了一次图文咨询"));
        row(lawyers, 2).findViewById(R.id.item_ljzx_btn).performClick();
        // The button on the third lawyer card opens LawyerActivity with lawyerid "3".
        assertEquals("3", next(home, LawyerActivity.class).getIntent().getStringExtra("lawyerid"));
        click(home, R.id.rl_msg);
        assertEquals("留言咨询", next(home, MsgClassActivity.class).getIntent().getStringExtra("name"));
        click(home, R.id.lacation_lay);
        // The three indices choose a province, a city and a district. After the area changes, the
        // lawyer list still holds three entries.
        pick(2, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, lawyers.getAdapter().getItemCount());
    }

    @Test
    public void areaPickerShowsTheCity() {
        HomeActivity home = home();
        click(home, R.id.lacation_lay);
        pick(2, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("深圳市", text(home, R.id.lacation_lay_tv));
    }

    /** The lawyer cards keep one tag per field when their rows are bound again (the page reloads them so). */
    @Test
    public void toolsPageLawyerTagsAreNotRepeated() {
        HomeActivity home = home();
        click(home, R.id.gj_lay);
        RecyclerView lawyers = home.findViewById(R.id.home_gj_tjls_recyclerview);
        waitUntil(() -> lawyers.getAdapter().getItemCount() == 3);
        String card = texts(row(lawyers, 0));
        assertTrue(card, card.contains("婚姻家庭\n合同纠纷\n"));
        // This rebinds the visible rows, and the card's text must come out the same as before.
        lawyers.getAdapter().notifyDataSetChanged();
        assertEquals(card, texts(row(lawyers, 0)));
    }
}
