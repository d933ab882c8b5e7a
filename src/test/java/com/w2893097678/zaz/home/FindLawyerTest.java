/*
 * Covers finding and paying a lawyer against the test server. The lawyer list filters by three
 * panels and opens WebActivity3, and its refresh is pulled with raw touch events. On
 * LawyerActivity the chosen consult kind, industry slot, contract type and description become the
 * extras of the pay screen, or the page goes to MyLawyerActivity for the user's own lawyer.
 * WebActivity3 then gets its bridge calls through js. Each call either starts a screen, loads a
 * javascript:…Pass answer into the page, or returns JSON. Signed out, each call asks for login,
 * and the page reloads when login returns.
 */
package com.w2893097678.zaz.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.*;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.bidu.ShowImgActivity;
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.SpacialLaywerActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.WaltLawyerActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZWaltLawyerActivity;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;
import com.w2893097678.zaz.main.activity.user.MyLawyerActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static com.w2893097678.zaz.home.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Finding a lawyer: the list and its filters, the lawyer's page, consulting and paying, the lawyer's H5 page and its bridge. */
public class FindLawyerTest extends AppTest {

    private static LawyerActivity lawyer(String lid, String name) {
        LawyerActivity page = start(LawyerActivity.class, new Intent().putExtra("lawyerid", lid));
        // The name alone is not enough: the loading dialog must also be closed before the page is
        // used.
        waitUntil(() -> text(page, R.id.item_name).equals(name) && !ShadowDialog.getLatestDialog().isShowing());
        quiet();   // and its other requests (contract types, my lawyer)
        return page;
    }

    /** Gives lawyer lid these industries in the server stand-in's data. */
    private void industries(String lid, String... ids) throws ReflectiveOperationException {
        for (JsonElement l : data().getAsJsonArray("lawyers"))
            if (lid.equals(l.getAsJsonObject().get("lawid").getAsString())) l.getAsJsonObject().add("industry", new Gson().toJsonTree(ids));
    }

    /** A finger pulling v down from its top. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the top and moves through 200 to 400, all at event time t.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
    }

    @Test
    public void listFiltersByRegionFieldAndYearsAndOpensTheLawyersPage() {
        SpacialLaywerActivity list = start(SpacialLaywerActivity.class);
        RecyclerView rows = list.findViewById(R.id.spicial_recyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        // Years of practice and the first two fields are joined into one line of the row.
        assertTrue(texts(row(rows, 0)).contains("执业8年 擅长 | 婚姻家庭 合同纠纷"));
        ListView panel = list.findViewById(R.id.spaciallayer_listview);
        int[] tabs = {R.id.spacial_address_lay, R.id.spacial_scly_lay, R.id.spacial_zyage_lay};
        for (int i = 0; i < 3; i++) {
            click(list, tabs[i]);
            assertEquals(View.VISIBLE, list.findViewById(R.id.spaciallayer_layout).getVisibility());
            // The first entry of each panel is its "no filter" choice: 全国 for the region panel, 不限
            // for the other two.
            assertEquals(i == 0 ? "全国\n" : "不限\n", texts(panel.getAdapter().getView(0, null, panel)));
            panel.performItemClick(null, 0, 0);
            assertEquals(View.GONE, list.findViewById(R.id.spaciallayer_layout).getVisibility());
        }
        // Every filter choice reloads the list; with no filter set it holds all three lawyers
        // again.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        row(rows, 1).performClick();
        WebActivity3 page = next(list, WebActivity3.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        // Signed out, the lawyer's page URL carries an empty uid, along with lid=2 and video=1.
        assertTrue(url, url.startsWith("https://app.example/dist3/?lid=2&video=1&pro=&city=&uid=&isAid=0"));
    }

    /** A pull to refresh drops the old rows at once (a scroll before the answer binds none), and one that fails ends. */
    @Test
    public void refreshDropsTheOldRowsAndEndsWithoutNetwork() {
        SpacialLaywerActivity list = start(SpacialLaywerActivity.class);
        RecyclerView rows = list.findViewById(R.id.spicial_recyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        // Gives the list a real size, so scrollBy moves rows and holders can be looked up by
        // position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 150);
        View refresh = list.findViewById(R.id.refreshLayout);
        synchronized (server) {
            pull(refresh);
            rows.scrollBy(0, 300);
            // No holder for position 0 after scrolling means the old rows were already removed
            // when the pull began.
            assertNull(rows.findViewHolderForAdapterPosition(0));
        }
        quiet();
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        offline();
        pull(refresh);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The list slides back to its resting position once the failed refresh ends.
            return rows.getTranslationY() == 0;
        });
    }

    @Test
    public void consultingChecksTheExclusiveLawyerThenPays() {
        signIn();
        LawyerActivity page = lawyer("1", "张明");
        assertEquals("执业8年|婚姻家庭", text(page, R.id.tv_zynx) + "|" + text(page, R.id.lawyer_layout_gzlx_1tv));
        assertTrue(texts(page.findViewById(R.id.spacial_pl_layout)).contains("回复及时，分析清楚。"));
        click(page, R.id.gotoLjzx);
        waitUntil(started(page, ChoosePayFindLawyerActivity.class));
        ChoosePayFindLawyerActivity pay = next(page, ChoosePayFindLawyerActivity.class);
        // Picture-text consulting costs 50 and pays for the lawyer's first industry, gid 1.
        assertEquals("图文咨询|50|1|婚姻家庭|1", extras(pay.getIntent(), "name", "price", "gid", "title", "lid"));
        click(pay, R.id.tv_submit);
        waitUntil(started(pay, WaltLawyerActivity.class));
        String orderNo = next(pay, WaltLawyerActivity.class).getIntent().getStringExtra("order_no");
        // The order is marked paid, and the wallet shows the balance after the charge.
        assertEquals("1|450.00", server.order(orderNo).get("pay").getAsString() + "|" + server.user("13800000000").get("wallet").getAsString());

        LawyerActivity mine = lawyer("3", "王芳");
        click(mine, R.id.gotoLjzx);
        // Lawyer 3 is expected to open MyLawyerActivity instead of a pay screen.
        waitUntil(started(mine, MyLawyerActivity.class));
    }

    /** The third slot pays for the industry it shows; a lawyer without industries is consulted without one; one that failed to load offers nothing to pay. */
    @Test
    public void consultingPaysForTheIndustryShown() throws Exception {
        signIn();
        industries("2", "1", "2", "3", "4");
        LawyerActivity four = lawyer("2", "李华");
        // lawyer_layout_sszc_Btn picks the third industry slot, which here is industry 3.
        click(four, R.id.lawyer_layout_sszc_Btn);
        click(four, R.id.gotoLjzx);
        waitUntil(started(four, ChoosePayFindLawyerActivity.class));
        assertEquals("3|合同纠纷", extras(next(four, ChoosePayFindLawyerActivity.class).getIntent(), "gid", "title"));
        industries("2");
        LawyerActivity none = lawyer("2", "李华");
        click(none, R.id.gotoLjzx);
        waitUntil(started(none, ChoosePayFindLawyerActivity.class));
        // With no industries, gid and title are passed as empty strings.
        assertEquals("图文咨询||", extras(next(none, ChoosePayFindLawyerActivity.class).getIntent(), "name", "gid", "title"));

        LawyerActivity missing = start(LawyerActivity.class, new Intent().putExtra("lawyerid", "9"));
        quiet();
        // Clears the starts recorded so far, so the final check sees only what the consult button
        // starts.
        shadowOf(missing).clearNextStartedActivities();
        click(missing, R.id.gotoLjzx);
        quiet();
        // Lawyer 9 does not load, so the consult button starts nothing.
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void documentServiceNeedsAContractTypeAndADescription() {
        signIn();
        LawyerActivity page = lawyer("2", "李华");
        click(page, R.id.relative_wsfw_btn);
        click(page, R.id.gotoLjzx);
        // Document service without a contract type or description shows a toast instead of paying.
        waitUntil(() -> "请完善资料".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.htlx_layBtn);
        // The second choice of the contract-type picker is 合同纠纷, gid 3.
        pick(2);
        click(page, R.id.relative_twzx_btn);   // a consultation in between keeps the contract type
        click(page, R.id.gotoLjzx);
        waitUntil(started(page, ChoosePayFindLawyerActivity.class));
        // Takes the in-between consultation's pay screen off the queue so it is not mistaken for
        // the next one.
        shadowOf(page).getNextStartedActivity();
        click(page, R.id.relative_wsfw_btn);
        type(page, R.id.lawyer_edittext, " 审一份合同 ");
        click(page, R.id.gotoLjzx);
        waitUntil(started(page, ChoosePayFindLawyerActivity.class));
        // Document service costs 300, and the description is passed with its outer spaces trimmed.
        assertEquals("文书服务|300|3|合同纠纷|审一份合同", extras(next(page, ChoosePayFindLawyerActivity.class).getIntent(), "name", "price", "gid", "title", "describe"));
    }

    private static WebActivity3 page(String isAid) {
        // The extras repeat lid and isAid beside the URL, and isT is "2".
        return start(WebActivity3.class, new Intent().putExtra("url", "https://app.example/dist3/?lid=1&uid=&isAid=" + isAid + "&type=android#/LawyerSpecial/home")
                .putExtra("isT", "2").putExtra("lid", "1").putExtra("isAid", isAid));
    }

    @Test
    public void pageAsksForSignInAndReloadsAfterIt() throws Exception {
        WebActivity3 page = page("0");
        WebView web = page.findViewById(R.id.web);
        assertTrue(js(web, "aa").toString().contains("\"login\":\"0\""));
        js(web, "FollowsV");
        for (String call : new String[]{"Consultation", "Follows", "FabulousVideo"}) js(web, call, "{\"lid\":\"1\"}");
        // Four calls asked for login: FollowsV plus the three in the loop.
        for (int i = 0; i < 4; i++)
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        signIn();
        // Returning from login with code 1000 reloads the page, now with uid=1 and the service's
        // base URL.
        shadowOf(page).receiveResult(new Intent(page, LoginActivity.class), 1000, null);
        assertEquals("https://service.example/dist3/?lid=1&uid=1&isAid=0&type=android#/LawyerSpecial/home", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageFollowsConsultsSharesAndShows() throws Exception {
        signIn();
        WebActivity3 page = page("0");
        WebView web = page.findViewById(R.id.web);
        String token = pref("token");
        // Links of the page's own site load in it; any other site opens without the bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/dist3/?lid=2#/LawyerSpecial/home");
        assertEquals("https://app.example/dist3/?lid=2#/LawyerSpecial/home", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/page");
        assertEquals("http://outside.example/page", next(page, WebViewActivity.class).getIntent().getStringExtra("url"));
        // The outside link did not replace the page's own URL.
        assertEquals("https://app.example/dist3/?lid=2#/LawyerSpecial/home", shadowOf(web).getLastLoadedUrl());
        js(web, "FollowsV");
        // FollowsV answers with the page's own lid, 1 from the extras, and includes the user's
        // token.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().matches("javascript:FollowsPassV\\('\\{.*\"lid\":\"1\".*'\\)") && shadowOf(web).getLastLoadedUrl().contains(token));
        js(web, "Follows", "{\"lid\":\"2\"}");
        // Follows answers through FabulousPassViewpoint, not a FollowsPass function.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().matches("javascript:FabulousPassViewpoint\\('\\{.*\"lid\":\"2\".*'\\)"));
        js(web, "FabulousVideo", "{\"lid\":\"2\",\"fid\":\"7\",\"type\":\"1\"}");
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().matches("javascript:FabulousPassVideo\\('\\{.*\"fid\":\"7\".*'\\)"));
        assertTrue(js(web, "FabulousViewpoint", "").toString().contains("\"token\":\"" + token + "\""));
        assertTrue(js(web, "aa").toString().contains("\"login\":\"1\""));

        js(web, "ConsultationService", "{\"type\":\"1\",\"gid\":\"2\",\"price\":\"300\",\"content\":\"起草协议\",\"name\":\"租赁合同\"}");
        waitUntil(started(page, ChoosePayFindLawyerActivity.class));
        // The extra named lid carries the call's gid value, 2.
        assertEquals("文书服务|起草协议|租赁合同|2|300", extras(next(page, ChoosePayFindLawyerActivity.class).getIntent(), "name", "describe", "title", "lid", "price"));
        js(web, "ArticleViewpoint", "{\"id\":\"201\",\"classify\":\"2\"}");
        assertEquals("文章详情", next(page, FindDataWebActivity.class).getIntent().getStringExtra("title"));
        js(web, "ArticleVideo", "{\"id\":\"202\",\"classify\":\"3\"}");
        assertEquals("视频详情", next(page, FindDataWebActivity.class).getIntent().getStringExtra("title"));
        js(web, "pictureUrl", "{\"pictureUrl\":\"https://www.example.com/a.png\"}");
        assertEquals("https://www.example.com/a.png", next(page, WebViewActivity.class).getIntent().getStringExtra("url"));
        js(web, "androidVideo", "{\"videos\":\"https://www.example.com/v.mp4\"}");
        // The video player is started for result here, unlike the other screens.
        Intent video = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayActivity.class.getName() + "|https://www.example.com/v.mp4", video.getComponent().getClassName() + "|" + video.getStringExtra("video"));
        js(web, "ImgShow", "{\"index\":0}");
        assertEquals("{\"index\":0}", next(page, ShowImgActivity.class).getIntent().getStringExtra("data"));
        int shared = OnekeyShare.SHARED.size();
        js(web, "Share");
        waitUntil(() -> OnekeyShare.SHARED.size() > shared);
        // The share title is the lawyer's name followed by 律师.
        assertEquals("李华律师", OnekeyShare.SHARED.get(shared).get("title"));
        js(web, "back");
        // back closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aidPageConsultationPlacesAnAidOrder() throws Exception {
        signIn();
        WebActivity3 page = page("1");
        // On an aid page (isAid 1), Consultation places an order instead of opening the normal pay
        // screen.
        js(page.findViewById(R.id.web), "Consultation", "{\"type\":\"0\",\"lid\":\"3\",\"industry\":\"婚姻家庭\",\"gid\":\"1\",\"price\":\"0\"}");
        waitUntil(started(page, YZWaltLawyerActivity.class));
        Intent i = next(page, YZWaltLawyerActivity.class).getIntent();
        // The aid wait screen gets type "help", and the order on the server records the lawyer id
        // from the call.
        assertEquals("help|3", i.getStringExtra("type") + "|" + server.order(i.getStringExtra("order_no")).get("lid").getAsString());
    }
}
