/*
 * Drives the Discover tab under Robolectric. Each test opens it from the main screen, signed in or
 * not, and then reaches two things: the category pages inside the ViewPager, and the JavaScript
 * interface that the first page registers as "AndroidMethod". Bridge methods are called straight
 * from Java with JSON strings. Each result is read back in one of two ways. opened reads the next
 * started screen's intent. passed parses the last javascript:fn('…') URL loaded into a page.
 * openDiscover has to run first in every test, because page and bridge expect the tabs and pages
 * to exist already.
 */
package com.w2893097678.zaz.find;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.*;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.*;
import com.w2893097678.zaz.main.activity.bidu.*;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;
import com.w2893097678.zaz.main.service.MainService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab: category pages from find/gettype and what its pages' bridge opens or answers. */
public class DiscoverTest extends AppTest {
    /** Opens the tab from the main screen and waits for the category tabs. */
    static FindActivity openDiscover(MainActivity main) {
        click(main, R.id.lay_bidu_page);
        FindActivity find = MainService.getFindActivity();
        LinearLayout tabs = find.findViewById(R.id.ll_layout);
        // The tabs are built from the server's category list, which holds two entries here. Two
        // tab views therefore mean that answer has been applied.
        waitUntil(() -> tabs.getChildCount() == 2);
        // Lets work posted after the tabs were built run before the tests read the pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return find;
    }

    static WebView page(FindActivity find, int i) {
        ViewPager vp = find.findViewById(R.id.vp_find);
        // Each ViewPager child is a RelativeLayout whose first child is the page's WebView. Here i
        // is a child index, not an adapter position.
        return (WebView) ((RelativeLayout) vp.getChildAt(i)).getChildAt(0);
    }

    static FindActivity.HtmlToAndroid bridge(FindActivity find) {
        // Only page 0 is asked for the interface. The follow and like answers are then checked on
        // page 1, the page shown after opening.
        return (FindActivity.HtmlToAndroid) shadowOf(page(find, 0)).getJavascriptInterface("AndroidMethod");
    }

    static String url(WebView w) {
        // Null until something has been loaded into the page; tabsFromServerEachShowItsPage relies
        // on this for page 0.
        return shadowOf(w).getLastLoadedUrl();
    }

    /** The intent of the screen a just started, which must be of class c. */
    static Intent opened(android.app.Activity a, Class<?> c) {
        // getNextStartedActivity takes the oldest recorded start off the queue, so successive
        // calls check successive starts in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The fields named of the JSON a javascript:fn('...') call handed the page w, joined by "|". */
    static String passed(WebView w, String fn, String... keys) throws JSONException {
        String u = url(w);
        assertTrue(u, u.startsWith("javascript:" + fn + "('") && u.endsWith("')"));
        // Skips "javascript:" (11 characters) plus the opening "(" and "'" (13 in all) and drops
        // the closing "')". For FollowsPass (11 characters) the JSON therefore starts at index 24.
        // Escaped quotes are turned back before parsing.
        JSONObject o = new JSONObject(u.substring(fn.length() + 13, u.length() - 2).replace("\\'", "'"));
        StringBuilder b = new StringBuilder();
        // The separator is added only once b is non-empty. A missing key makes getString throw
        // JSONException, which fails the test.
        for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(o.getString(k));
        return b.toString();
    }

    @Test
    public void tabsFromServerEachShowItsPage() {
        FindActivity find = openDiscover(signIn());
        LinearLayout tabs = find.findViewById(R.id.ll_layout);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("法条", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Page 1 gets its URL as soon as the tab opens, while page 0 stays unloaded until its tab
        // is chosen.
        assertTrue(url(page(find, 1)).endsWith("#/LawyerFindFatiao"));
        assertNull(url(page(find, 0)));

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) find.findViewById(R.id.vp_find)).getCurrentItem());
        // Choosing tab 0 loads its page with id, tag, token, uid and video in the query, in that
        // order.
        assertTrue(url(page(find, 0)), url(page(find, 0)).matches(".*&id=1&tag=recommend&token=\\w+&uid=1&video=0#/LawyerFindRecommend"));
    }

    @Test
    public void bridgeOpensArticleLawLawyerPictureVideoAndImages() {
        FindActivity find = openDiscover(signIn());
        FindActivity.HtmlToAndroid js = bridge(find);

        // classify 3 leads to the video-detail title, even though the method is ArticleDetail.
        js.ArticleDetail("{\"id\":\"202\",\"classify\":\"3\"}");
        Intent i = opened(find, FindDataWebActivity.class);
        assertEquals("视频详情", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").matches(".*&id=202&uid=1&token=\\w+&classify=3&isShowFollow=1#/LawyerFindArticleDetail"));

        js.SearchIdThree("{\"id\":\"101\",\"classify\":\"5\"}");
        i = opened(find, FindDataWebActivity.class);
        assertEquals("法条详情", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").matches(".*&id=101&uid=1&.*#/LawyerFindLawDetails.*"));

        js.PersonalTopics("{\"lid\":\"2\"}");
        assertTrue(opened(find, WebActivity3.class).getStringExtra("url").endsWith("&lid=2&uid=1&isAid=0&type=android#/LawyerSpecial/home"));

        js.pictureUrl("{\"pictureUrl\":\"http://p/1.png\"}");
        assertEquals("http://p/1.png", opened(find, WebViewActivity.class).getStringExtra("url"));

        js.androidVideo("{\"videos\":\"http://v/1.mp4\"}");
        // Only the video call needs the main looper run before its start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://v/1.mp4", opened(find, VideoPlayActivity.class).getStringExtra("video"));

        js.ImgShow("{\"dataImg\":[\"a\"],\"index\":0}");
        assertEquals("{\"dataImg\":[\"a\"],\"index\":0}", opened(find, ShowImgActivity.class).getStringExtra("data"));
    }

    @Test
    public void followAndLikeHandTheUserToThePage() throws JSONException {
        FindActivity find = openDiscover(signIn());
        WebView shown = page(find, 1);
        // The token saved at sign-in is the one the bridge is expected to hand back to the page.
        String token = pref("token");

        bridge(find).Follows("{\"lid\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1|" + token + "|2", passed(shown, "FollowsPass", "uid", "token", "lid"));

        bridge(find).Fabulous("{\"lid\":\"2\",\"fid\":\"9\",\"type\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2|9|1|1|" + token, passed(shown, "FabulousPass", "lid", "fid", "type", "uid", "token"));

        // FabulousViewpoint answers synchronously with a JSON string, not by loading a javascript:
        // URL.
        assertTrue(bridge(find).FabulousViewpoint("{}").contains("\"login\":\"1\""));
    }

    @Test
    public void signedOutFollowOrLikeAsksToSignIn() {
        FindActivity find = openDiscover(start(MainActivity.class));
        WebView shown = page(find, 1);
        // Recorded before any call, so the final check proves that no answer was loaded into the
        // page while signed out.
        String before = url(shown);

        bridge(find).Follows("{\"lid\":\"2\"}");
        opened(find, LoginActivity.class);
        bridge(find).Fabulous("{\"lid\":\"2\",\"fid\":\"9\",\"type\":\"1\"}");
        opened(find, LoginActivity.class);
        // The same call reports login "0" when no user is signed in.
        assertTrue(bridge(find).FabulousViewpoint("{}").contains("\"login\":\"0\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, url(shown));
    }
}
