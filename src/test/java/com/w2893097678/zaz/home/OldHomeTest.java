package com.w2893097678.zaz.home;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.BiduInfoActivity;
import com.w2893097678.zaz.main.activity.home.HomeActivity;
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.MsgClassActivity;

import org.junit.Test;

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
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> home.findViewById(R.id.home_tj_tv_article_title) != null && text(home, R.id.home_tj_tv_article_title).length() > 0);
        return home;
    }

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
        assertEquals("202", next(home, BiduInfoActivity.class).getIntent().getStringExtra("show_id"));
    }

    @Test
    public void recommendedPageWithoutBannersStillShowsTheArticle() throws Exception {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)).getAsJsonObject();
        data.add("banners", new JsonArray());
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(UTF_8));
        server.stop();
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
        assertEquals("3", next(home, LawyerActivity.class).getIntent().getStringExtra("lawyerid"));
        click(home, R.id.rl_msg);
        assertEquals("留言咨询", next(home, MsgClassActivity.class).getIntent().getStringExtra("name"));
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
        lawyers.getAdapter().notifyDataSetChanged();
        assertEquals(card, texts(row(lawyers, 0)));
    }
}
