package com.w2893097678.zaz.find;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.WebViewActivity;
import com.w2893097678.zaz.main.activity.bidu.FindActivity;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.bidu.ShowImgActivity;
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
        waitUntil(() -> tabs.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return find;
    }

    static WebView page(FindActivity find, int i) {
        ViewPager vp = find.findViewById(R.id.vp_find);
        return (WebView) ((RelativeLayout) vp.getChildAt(i)).getChildAt(0);
    }

    static FindActivity.HtmlToAndroid bridge(FindActivity find) {
        return (FindActivity.HtmlToAndroid) shadowOf(page(find, 0)).getJavascriptInterface("AndroidMethod");
    }

    static String url(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    /** The JSON a javascript:fn('...') call hands the page. */
    static JSONObject passed(WebView w, String fn) throws JSONException {
        String u = url(w);
        assertTrue(u, u.startsWith("javascript:" + fn + "('") && u.endsWith("')"));
        return new JSONObject(u.substring(fn.length() + 13, u.length() - 2));
    }

    @Test
    public void tabsFromServerEachShowItsPage() {
        FindActivity find = openDiscover(signIn());
        LinearLayout tabs = find.findViewById(R.id.ll_layout);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("法条", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(url(page(find, 1)).endsWith("#/LawyerFindFatiao"));
        assertNull(url(page(find, 0)));

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) find.findViewById(R.id.vp_find)).getCurrentItem());
        assertTrue(url(page(find, 0)), url(page(find, 0)).matches(".*&id=1&tag=recommend&token=\\w+&uid=1&video=0#/LawyerFindRecommend"));
    }

    @Test
    public void bridgeOpensArticleLawLawyerPictureVideoAndImages() {
        FindActivity find = openDiscover(signIn());
        FindActivity.HtmlToAndroid js = bridge(find);

        js.ArticleDetail("{\"id\":\"202\",\"classify\":\"3\"}");
        Intent i = shadowOf(find).getNextStartedActivity();
        assertEquals(FindDataWebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("视频详情", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").matches(".*&id=202&uid=1&token=\\w+&classify=3&isShowFollow=1#/LawyerFindArticleDetail"));

        js.SearchIdThree("{\"id\":\"101\",\"classify\":\"5\"}");
        i = shadowOf(find).getNextStartedActivity();
        assertEquals("法条详情", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").contains("&id=101&uid=1&"));
        assertTrue(i.getStringExtra("url").contains("#/LawyerFindLawDetails"));

        js.PersonalTopics("{\"lid\":\"2\"}");
        i = shadowOf(find).getNextStartedActivity();
        assertEquals(WebActivity3.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("lid"));
        assertTrue(i.getStringExtra("url").endsWith("&lid=2&uid=1&isAid=0&type=android#/LawyerSpecial/home"));

        js.pictureUrl("{\"pictureUrl\":\"http://p/1.png\"}");
        i = shadowOf(find).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://p/1.png", i.getStringExtra("url"));

        js.androidVideo("{\"videos\":\"http://v/1.mp4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        i = shadowOf(find).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://v/1.mp4", i.getStringExtra("video"));

        js.ImgShow("{\"dataImg\":[\"a\"],\"index\":0}");
        i = shadowOf(find).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("{\"dataImg\":[\"a\"],\"index\":0}", i.getStringExtra("data"));
    }

    @Test
    public void followAndLikeHandTheUserToThePage() throws JSONException {
        FindActivity find = openDiscover(signIn());
        WebView shown = page(find, 1);
        String token = pref("token");

        bridge(find).Follows("{\"lid\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject o = passed(shown, "FollowsPass");
        assertEquals("1|" + token + "|2", o.getString("uid") + "|" + o.getString("token") + "|" + o.getString("lid"));

        bridge(find).Fabulous("{\"lid\":\"2\",\"fid\":\"9\",\"type\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        o = passed(shown, "FabulousPass");
        assertEquals("2|9|1|1|" + token, o.getString("lid") + "|" + o.getString("fid") + "|" + o.getString("type") + "|" + o.getString("uid") + "|" + o.getString("token"));

        assertTrue(bridge(find).FabulousViewpoint("{}").contains("\"login\":\"1\""));
    }

    @Test
    public void signedOutFollowOrLikeAsksToSignIn() {
        FindActivity find = openDiscover(start(MainActivity.class));
        WebView shown = page(find, 1);
        String before = url(shown);

        bridge(find).Follows("{\"lid\":\"2\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        bridge(find).Fabulous("{\"lid\":\"2\",\"fid\":\"9\",\"type\":\"1\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bridge(find).FabulousViewpoint("{}").contains("\"login\":\"0\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, url(shown));
    }
}
