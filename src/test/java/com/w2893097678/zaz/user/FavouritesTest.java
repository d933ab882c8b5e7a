/*
 * Robolectric tests of the collection screen, which lists a user's collected goods (templates) and
 * collected content (provisions and articles) in two layouts. Data is set up and checked through
 * the JSON record that `server.user("13800000000")` returns, under `favGoods` and `favContent`.
 * The tests cover where each row leads, the empty view, removing checked rows in delete mode, and
 * a delete answer that is not JSON. Most tests start with `open()`, whose row counts and indexes
 * the later assertions rely on.
 */
package com.w2893097678.zaz.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.home.gj.HtmbInfoActivity2;
import com.w2893097678.zaz.main.activity.user.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends UserScreens {

    /**
     * Signs in, starts the screen and waits for the seeded lists: one goods row and two content
     * rows. Goods row 0 is template "1", content row 0 is provision 101 and content row 1 is
     * article 201.
     */
    private MyCollectionActivity open() {
        signIn();
        MyCollectionActivity c = start(MyCollectionActivity.class);
        waitUntil(() -> goods(c).getChildCount() == 1 && content(c).getChildCount() == 2);
        // Called only after the wait, so the intents queued while loading are dropped and the
        // first `started(c)` in a test returns the intent from that test's own click.
        drain(c);
        return c;
    }

    private static LinearLayout goods(MyCollectionActivity c) {
        return c.findViewById(R.id.collection_ht_layout);
    }

    private static LinearLayout content(MyCollectionActivity c) {
        return c.findViewById(R.id.ftbd_layout);
    }

    @Test
    public void rowsOpenTheTemplateTheProvisionAndTheArticle() {
        MyCollectionActivity c = open();
        // With rows present, the "no collection" placeholder stays hidden.
        assertEquals(View.GONE, c.findViewById(R.id.ll_no_order).getVisibility());
        assertEquals("商品买卖合同", text(c, R.id.tv_text));
        // `started()` takes each intent off the queue, so every click below is checked against its
        // own intent.
        goods(c).getChildAt(0).performClick();
        Intent template = started(c);
        assertEquals(HtmbInfoActivity2.class.getName(), template.getComponent().getClassName());
        assertEquals("1", template.getStringExtra("id"));
        content(c).getChildAt(0).performClick();
        Intent law = started(c);
        assertEquals(FindDataWebActivity.class.getName(), law.getComponent().getClassName());
        // Provision rows go to the web screen with the law-details route and their id in the query
        // string.
        assertTrue(law.getStringExtra("url").contains("?id=101&") && law.getStringExtra("url").contains("#/LawyerFindLawDetails"));
        content(c).getChildAt(1).performClick();
        Intent article = started(c);
        // Article rows use a different route, which the URL ends with, and carry their own title.
        assertTrue(article.getStringExtra("url").contains("?id=201&") && article.getStringExtra("url").endsWith("#/LawyerFindArticleDetail"));
        assertEquals("文章详情", article.getStringExtra("title"));
    }

    @Test
    public void nothingCollectedShowsTheEmptyView() {
        signIn();
        // `JsonObject.add` replaces the existing lists, and this happens before the screen starts,
        // so its first load finds nothing.
        server.user("13800000000").add("favGoods", new JsonArray());
        server.user("13800000000").add("favContent", new JsonArray());
        MyCollectionActivity c = start(MyCollectionActivity.class);
        quiet();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_no_order).getVisibility());
        assertTrue(find(c.findViewById(R.id.ll_no_order), "暂无收藏") != null);
        // Neither layout gets a row when both lists are empty.
        assertEquals(0, goods(c).getChildCount() + content(c).getChildCount());
    }

    @Test
    public void deleteModeRemovesTheCheckedOnes() {
        MyCollectionActivity c = open();
        // Delete mode shows the delete bar; in this mode a row click marks the row instead of
        // opening a screen, which the null check below confirms.
        click(c, R.id.moreBtn);
        assertEquals(View.VISIBLE, c.findViewById(R.id.rl_delete).getVisibility());
        goods(c).getChildAt(0).performClick();
        // This marks the article (201) and leaves the provision (101) unmarked.
        content(c).getChildAt(1).performClick();
        click(c, R.id.collection_removeBtn);
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, goods(c).getChildCount());
        assertEquals(1, content(c).getChildCount());
        // The two row clicks started no activity.
        assertEquals(null, started(c));
        JsonArray fav = server.user("13800000000").getAsJsonArray("favContent");
        assertEquals(0, server.user("13800000000").getAsJsonArray("favGoods").size());
        assertEquals(1, fav.size());
        // The server keeps only the unchecked provision id, stored as a string.
        assertEquals("101", fav.get(0).getAsString());
    }

    /** An answer to the delete that is not JSON (a Wi-Fi sign-in page) removes no row. */
    @Test
    public void deleteAnswerThatIsNotJsonKeepsTheRows() throws Exception {
        MyCollectionActivity c = open();
        click(c, R.id.moreBtn);
        goods(c).getChildAt(0).performClick();
        notJson();
        click(c, R.id.collection_removeBtn);
        quiet();
        // The checked goods row is still listed after the failed answer.
        assertEquals(1, goods(c).getChildCount());
    }
}
