/*
 * Tests the article screen opened from Discover: its menu for collecting and sharing, and the
 * JavaScript bridge object the page calls as AndroidMethod. The helpers reuse DiscoverTest to open
 * the article through Discover's own bridge. They fake a page load through the WebView's client
 * callbacks so the screen treats the page as loaded. Bridge methods are called directly on the
 * interface object, and the main looper is then idled so posted work runs. Only after that are the
 * values sent into the page read with passed(), or the opened screen read with opened(). Shares
 * are read back from OnekeyShare.SHARED.
 */
package com.w2893097678.zaz.find;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.bidu.FindActivity;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static com.w2893097678.zaz.find.DiscoverTest.opened;
import static com.w2893097678.zaz.find.DiscoverTest.passed;
import static com.w2893097678.zaz.find.DiscoverTest.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The article page (FindDataWebActivity): its menu and what its page's bridge does. */
public class ArticlePageTest extends AppTest {
    /** Signs in, opens Discover and an article from it as its page would; the page then starts loading. */
    private FindDataWebActivity openArticle() {
        FindActivity find = DiscoverTest.openDiscover(signIn());
        // Calls Discover's page bridge with an article id and classify, as the page's script
        // would.
        DiscoverTest.bridge(find).ArticleDetail("{\"id\":\"202\",\"classify\":\"2\"}");
        return loaded(next(find, FindDataWebActivity.class));
    }

    private static FindDataWebActivity loaded(FindDataWebActivity page) {
        WebView web = page.findViewById(R.id.web);
        // Reports a load start for the current url and full progress through the registered
        // clients. The bridge later judges calls by the url reported here, as the last test shows.
        shadowOf(web).getWebViewClient().onPageStarted(web, url(web), null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return page;
    }

    private static FindDataWebActivity.AndroidToHtml js(FindDataWebActivity page) {
        // Returns the object registered under AndroidMethod, cast to the screen's bridge type.
        return (FindDataWebActivity.AndroidToHtml) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("AndroidMethod");
    }

    private static int collectIcon(FindDataWebActivity page) {
        // Resource id of the collect entry's left drawable, which tells the collected and
        // uncollected icons apart.
        return shadowOf(((TextView) page.findViewById(R.id.tv_comment)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void articleFromDiscoverCollectsAndSharesFromItsMenu() {
        FindDataWebActivity page = openArticle();
        assertEquals("文章详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The article url carries id and classify from the Discover call, plus uid and token from
        // the signed-in prefs.
        assertTrue(url(page.findViewById(R.id.web)).endsWith("&id=202&uid=1&token=" + pref("token") + "&classify=2&isShowFollow=1#/LawyerFindArticleDetail"));
        // The page reports the article as not collected, which sets the uncollected icon once
        // posted work runs.
        js(page).Collection("{\"classify\":\"2\",\"ArticleId\":\"202\",\"iscollection\":\"0\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.comment_x_3, collectIcon(page));

        // The menu layout opens on the more button and closes again after a choice.
        click(page, R.id.iv_more);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout).getVisibility());
        click(page, R.id.ll_comment);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.user("13800000000").getAsJsonArray("favContent").toString().contains("\"202\""));
        assertEquals(R.mipmap.comment_3, collectIcon(page));
        assertEquals(View.GONE, page.findViewById(R.id.layout).getVisibility());

        click(page, R.id.iv_more);
        click(page, R.id.ll_share);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest entry in SHARED is the share just made. Its title is the article's, and its
        // link is built from classify and id.
        Map<String, Object> shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals("被拖欠工资怎么办", shared.get("title"));
        assertEquals("https://app.lawservice.example/dist3/?classify=2&id=202#/Webpage?", shared.get("url"));
    }

    @Test
    public void bridgeSendsLikeFollowAndCommentIntoThePage() throws JSONException {
        FindDataWebActivity page = openArticle();
        WebView web = page.findViewById(R.id.web);
        String token = pref("token");

        // The expected strings list the named fields in order, separated by |. Here they are lid,
        // fid and type from the call, plus uid and token from the prefs.
        js(page).Fabulous("{\"lid\":\"2\",\"fid\":\"202\",\"type\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2|202|2|1|" + token, passed(web, "FabulousPass", "lid", "fid", "type", "uid", "token"));
        // FabulousViewpoint answers with a login flag, which is 1 while signed in.
        assertTrue(js(page).FabulousViewpoint("{}").contains("\"login\":\"1\""));

        js(page).Follows("{\"lid\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2|1|" + token, passed(web, "FollowsPass", "lid", "uid", "token"));

        js(page).Comment("{\"type\":\"2\",\"toid\":\"202\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_comment).performClick();
        // An empty comment is refused with a toast, and the dialog stays open.
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_text)).setText("说得'好'");
        d.findViewById(R.id.tv_comment).performClick();
        assertFalse(d.isShowing());
        assertEquals("2|202|说得'好'|" + token, passed(web, "CommentPass", "type", "toid", "content", "token"));
    }

    @Test
    public void bridgeOpensVideoAndLawyerAndForwardShares() {
        FindDataWebActivity page = openArticle();
        js(page).Collection("{\"classify\":\"2\",\"ArticleId\":\"202\",\"iscollection\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        js(page).androidVideo("{\"videos\":\"http://v/1.mp4\"}");
        // androidVideo opens the video screen with the clip's url in its video extra.
        assertEquals("http://v/1.mp4", opened(page, VideoPlayActivity.class).getStringExtra("video"));

        int before = OnekeyShare.SHARED.size();
        // Forward shares through the same route as the menu, so the wait is for SHARED to grow by
        // one.
        js(page).Forward("{}");
        waitUntil(() -> OnekeyShare.SHARED.size() == before + 1);
        assertEquals("被拖欠工资怎么办", OnekeyShare.SHARED.get(before).get("title"));

        js(page).PersonalTopics("{\"lid\":\"2\"}");
        // PersonalTopics opens the web screen on the lawyer's page, adding uid and isAid, and
        // finishes the article screen.
        assertEquals("https://app.lawservice.example/dist3/?lid=2&uid=1&isAid=0&type=android#/LawyerSpecial/home", opened(page, WebActivity3.class).getStringExtra("url"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void signedOutLikeAsksSignInAndReloadsAfterIt() {
        String link = "https://app.lawservice.example/dist3/?id=202&classify=2#/LawyerFindArticleDetail";
        // Started directly without sign-in, with the article url in the intent.
        FindDataWebActivity page = loaded(start(FindDataWebActivity.class,
                MediaTest.intent(FindDataWebActivity.class).putExtra("url", link)));
        WebView web = page.findViewById(R.id.web);

        js(page).Fabulous("{\"lid\":\"2\",\"fid\":\"202\",\"type\":\"2\"}");
        // A like while signed out opens the login screen.
        Intent login = opened(page, LoginActivity.class);
        // Loads a blank page first, so the reload after result 1000 can be seen as the WebView
        // returning to the article link.
        web.loadUrl("about:blank");
        shadowOf(page).receiveResult(login, 1000, null);
        assertEquals(link, url(web));
    }

    /** A failed load of the page itself (main frame) or of one of its pictures. */
    private static void failed(WebView web, boolean mainFrame) {
        // Builds the request as a proxy. Its boolean methods, such as the main-frame check, answer
        // mainFrame, and its other methods return a picture Uri.
        android.webkit.WebResourceRequest request = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                WebView.class.getClassLoader(), new Class<?>[]{android.webkit.WebResourceRequest.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? mainFrame : android.net.Uri.parse("https://app.lawservice.example/a.png"));
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new android.webkit.WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    @Test
    public void failedPictureKeepsTheArticleFailedPageShowsError() {
        String link = "https://app.lawservice.example/dist3/?id=202&classify=2#/LawyerFindArticleDetail";
        WebView web = loaded(start(FindDataWebActivity.class, MediaTest.intent(FindDataWebActivity.class).putExtra("url", link))).findViewById(R.id.web);
        // A failed picture leaves the article url loaded, while a failed main frame switches to
        // the bundled error page.
        failed(web, false);
        assertEquals(link, url(web));
        failed(web, true);
        assertEquals("file:///android_asset/html/error.html", url(web));
    }

    @Test
    public void bridgeIgnoresPagesOfOtherSites() {
        FindDataWebActivity page = openArticle();
        WebView web = page.findViewById(R.id.web);
        // Reports a page from another host as started. The bridge then sends neither the like nor
        // the follow into the page, leaves the url unchanged and answers login 0.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/x", null);
        String before = url(web);
        js(page).Fabulous("{\"lid\":\"2\",\"fid\":\"202\",\"type\":\"2\"}");
        js(page).Follows("{\"lid\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, url(web));
        assertTrue(js(page).FabulousViewpoint("{}").contains("\"login\":\"0\""));
    }
}
