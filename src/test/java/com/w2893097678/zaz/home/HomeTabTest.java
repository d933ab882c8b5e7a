/*
 * Drives the home tab, HomeActivity2, through a Robolectric run of the app against the test
 * server. Each test gets the screen from home(), which waits for the city list, starts
 * MainActivity and then reads the tab from MainService. Banner timers are driven by moving the
 * main looper's clock with idleFor, so a test can only observe one turn of the pager after it has
 * advanced the clock by that turn's interval. The LocationGeocoder shadow reads the zaz.location
 * property, and noLocation clears it after every test.
 */
package com.w2893097678.zaz.home;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.*;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.home.gj.SpacialLaywerActivity;
import com.w2893097678.zaz.main.activity.start.CityData;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.w2893097678.zaz.home.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeActivity2) of the main screen. */
@Config(shadows = LocationGeocoder.class)
public class HomeTabTest extends AppTest {

    /** The main screen as the start screen leaves it: cities parsed, home tab shown. */
    private HomeActivity2 home() {
        // The tab starts only after getList returns non-null, so the steps that follow, including
        // the city picker, run against a filled city list.
        CityData cities = CityData.danli(RuntimeEnvironment.getApplication());
        waitUntil(() -> cities.getList() != null);
        start(MainActivity.class);
        // The test reads views from this instance rather than from the MainActivity returned by
        // start.
        return MainService.getHomeActivity2();
    }

    /**
     * A ViewPager also keeps neighbouring pages as children, and its children are not kept in
     * adapter order. For that reason each child's adapter position is compared with the current
     * item. This relies on the adapter's getItemPosition returning a page's index. A child that
     * matches nothing is not clicked.
     */
    private static void tapShownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (pager.getAdapter().getItemPosition(page) == pager.getCurrentItem()) page.performClick();
        }
    }

    @After
    public void noLocation() {
        // The location set by cityComesFromTheLocation would otherwise reach the geocoder in every
        // later test.
        System.clearProperty("zaz.location");
    }

    @Test
    public void bannersTurnEveryFiveSecondsAndATapOpensWhatItsTagNames() {
        HomeActivity2 home = home();
        ViewPager pager = home.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // The pager starts on item 1, not item 0. The five-second idle later moves it to item 2.
        assertEquals(1, pager.getCurrentItem());
        tapShownPage(pager);
        // The first shown banner opens WebActivity3, and its tag is passed as the lid extra "1".
        assertEquals("1", next(home, WebActivity3.class).getIntent().getStringExtra("lid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());
        tapShownPage(pager);
        String url = next(home, FindDataWebActivity.class).getIntent().getStringExtra("url");
        // Only the query id and the hash route of the URL are checked, not the whole string.
        assertTrue(url, url.contains("?id=201&") && url.contains("#/LawyerFindLawDetails"));
    }

    @Test
    public void aBannerWithoutPictureStillShowsAndAFailedRefreshEndsTheSpinner() throws Exception {
        // The served data is changed before home() loads it: the first banner's pic becomes an
        // empty array. A count of 4 afterwards shows that the banner was kept.
        data().getAsJsonArray("banners").get(0).getAsJsonObject().add("pic", new JsonArray());
        HomeActivity2 home = home();
        ViewPager pager = home.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // The startup requests are drained before going offline, so only the pulled refresh meets
        // the failed network.
        quiet();
        offline();
        SwipeRefreshLayout srl = home.findViewById(R.id.srl);
        pull(srl);
        assertTrue(srl.isRefreshing());
        quiet();
        // After the failed request is handled, the spinner must be off again.
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void bannersStopTurningWhenThePageCloses() {
        // The tab is built on its own here, so the test holds the controller that drives its
        // lifecycle.
        ActivityController<HomeActivity2> page = Robolectric.buildActivity(HomeActivity2.class).setup();
        ViewPager pager = page.get().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The item is still 1 after five seconds, which shows that destroying the page cancelled
        // the scheduled turn.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void lectureShowsAndNextBringsTheFollowingOne() {
        HomeActivity2 home = home();
        waitUntil(() -> text(home, R.id.tv_name).equals("借条怎么写才有效"));
        assertEquals("借条应写明出借人、借款人、金额、期限和利息。", text(home, R.id.tv_text).trim());
        // rl_next loads the following lecture, and its title replaces the first one.
        click(home, R.id.rl_next);
        waitUntil(() -> text(home, R.id.tv_name).equals("试用期也要签合同"));
    }

    @Test
    public void governmentGridAndPictureOpenTheirPages() {
        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.recycler), big = home.findViewById(R.id.recycler_web);
        waitUntil(() -> grid.getAdapter().getItemCount() == 4 && big.getAdapter().getItemCount() == 1);
        // texts joins a row's texts, each followed by a newline. Row 1 of the grid is the court
        // entry.
        assertEquals("法院\n", texts(row(grid, 1)));
        row(grid, 1).performClick();
        assertEquals("https://www.example.com/fy", next(home, WebViewActivity.class).getIntent().getStringExtra("url"));
        row(big, 0).performClick();
        assertEquals("https://www.example.com/zw", next(home, WebViewActivity.class).getIntent().getStringExtra("url"));
        click(home, R.id.rl_find_lawyer);
        next(home, SpacialLaywerActivity.class);
    }

    @Test
    public void cityComesFromTheLocation() {
        // The permissions are granted so that the tab may ask for a location. The property holds,
        // in order, latitude, longitude, province, city and district.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("zaz.location", "30.64,104.04,四川省,成都市,武侯区");
        HomeActivity2 home = home();
        waitUntil(() -> text(home, R.id.tv_location).equals("成都市"));
        // The geocoded place is saved to the h_pro, c_id and a_id preferences.
        assertEquals("四川省|510100|510107", pref("h_pro") + "|" + pref("c_id") + "|" + pref("a_id"));
    }

    @Test
    public void cityFromThePickerIsKeptAndReloadsTheBanners() {
        HomeActivity2 home = home();
        ViewPager pager = home.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The current adapter object is kept, so that a new object appearing later proves the
        // banners were loaded again.
        Object shown = pager.getAdapter();
        click(home, R.id.ll_location);
        // pick(2, 1) chooses the province at index 2 and the city at index 1 in the picker. The
        // assertions below show this gives 深圳市 in 广东省.
        pick(2, 1);
        assertEquals("深圳市", text(home, R.id.tv_location));
        assertEquals("广东省|深圳市", pref("h_pro") + "|" + pref("h_city"));
        waitUntil(() -> pager.getAdapter() != shown);
    }

    @Test
    public void eachPickedCityHasItsOwnGridAndBanners() {
        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.recycler);
        ViewPager pager = home.findViewById(R.id.view_pager);
        waitUntil(() -> grid.getAdapter().getItemCount() == 4 && pager.getAdapter() != null);
        click(home, R.id.ll_location);
        pick(2, 0);
        // Picking the city at index 0 of the same province (广州市) adds a fifth, city-specific row
        // to the grid.
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        quiet();
        assertEquals("广州公积金\n", texts(row(grid, 4)));
        assertEquals(4, pager.getAdapter().getCount());
        click(home, R.id.ll_location);
        pick(4, 1);
        // Switching to the city at index 1 of province 4 replaces the fifth row with 泸州公积金 and
        // raises the banner count to 5.
        waitUntil(() -> texts(row(grid, 4)).equals("泸州公积金\n") && pager.getAdapter().getCount() == 5);
        assertEquals(5, grid.getAdapter().getItemCount());
    }
}
