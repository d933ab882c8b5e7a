/*
 * Drives the launch screen under Robolectric by advancing the main looper's clock, reading the
 * queue of started activities and feeding touch and key events to real views. The helpers share
 * that queue: started() drains it, so opened() and waitForNext() only see starts made after the
 * last drain, which is why some tests drain it before timing. The "start" preference picks the
 * path: a test that leaves it unset gets the guide pager, while "3.1.3" gets the launch ad. A
 * failing ad request, or ads with no tag, fall through to the main screen after at least two
 * seconds.
 */
package com.w2893097678.zaz;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.StartActivity;
import com.w2893097678.zaz.main.activity.WebViewActivity;
import com.w2893097678.zaz.main.activity.main.AdActivity;
import com.w2893097678.zaz.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: guide pages on the first run of 3.1.3, the launch ad on later runs, then the main screen. */
public class LaunchTest extends AppTest {

    /**
     * Moves the main looper's virtual clock forward by ms and runs every task due in that span, so
     * timers and delayed posts fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activities started since the last look (the started intents are used up). */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent from the application's queue.
        // Intents with no component, such as implicit ones, are dropped from the names.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static boolean opened(Class<?> c) {
        // This drains the queue as a side effect, so two calls in a row give true at most once for
        // the same start.
        return started().contains(c.getName());
    }

    /** Drags the pager right to left over most of its width, as a finger would. */
    private static void swipe(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        // With a width of 1000 the finger goes down at x 900, moves in eight 50 ms steps through
        // 800, 700 … 100 and lifts at 450 ms. The one-second idle lets the pager's scroll settle
        // before the caller checks the page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
        for (int i = 1; i <= 8; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, w * 0.1f, 10, 0));
        idle(1000);
    }

    /** Runs the app's clock until the launch screen starts the next one; the ms it took. */
    private static long waitForNext(StartActivity start) {
        long waited = 0;
        // peek leaves the intent queued, so the caller can still check it with opened(). The loop
        // advances 100 ms at a time and fails after 10 s of virtual time, so the result is a
        // multiple of 100.
        while (shadowOf(start).peekNextStartedActivity() == null) {
            assertTrue("timed out", waited < 10000);
            waitUntil(() -> true);
            idle(100);
            waited += 100;
        }
        return waited;
    }

    /** A later run up to the launch ad. */
    private static AdActivity launchAd() {
        // 3.1.3 is the value the guide stores when it is left, as the first test checks, so the
        // guide is skipped.
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "start", "3.1.3");
        start(StartActivity.class);
        // The ad screen is started with the intent the launch screen sent for it.
        return start(AdActivity.class, awaitStart(AdActivity.class));
    }

    @Test
    public void firstRunShowsGuidePagesAndSkipGoesIn() {
        StartActivity start = start(StartActivity.class);
        ViewPager pager = start.findViewById(R.id.view_pager);
        // The test waits until all three guide pages are in the adapter; the 300 ms idle then lets
        // the pager lay out, so the swipe has a width to use.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        idle(300);
        assertEquals(View.GONE, start.findViewById(R.id.iv).getVisibility());
        View goIn = start.findViewById(R.id.tv_go_in);
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        // The go-in view stays hidden on the middle page and shows only once the third and last
        // page is reached.
        assertEquals(View.GONE, goIn.getVisibility());
        swipe(pager);
        assertEquals(View.VISIBLE, goIn.getVisibility());

        click(start, R.id.tv_go_to);
        assertEquals("3.1.3", pref("start"));
        assertTrue(opened(MainActivity.class));
        assertTrue(start.isFinishing());
    }

    @Test
    public void guideWithNoPageOrABadOneGoesIn() throws Exception {
        // Emptying the guide entries in data() covers the case with no page. Adding one empty
        // object then covers a page lacking its picture. Either way the launch screen must go on
        // to the main screen.
        JsonArray guide = data().getAsJsonArray("guide");
        while (guide.size() > 0) guide.remove(0);
        start(StartActivity.class);
        waitUntil(() -> opened(MainActivity.class));
        guide.add(new JsonObject());   // a page without its picture
        start(StartActivity.class);
        waitUntil(() -> opened(MainActivity.class));
    }

    @Test
    public void laterRunShowsLaunchAdWithCountdownThenMain() {
        AdActivity ad = launchAd();
        TextView skip = ad.findViewById(R.id.tv_goto);
        // After 2.5 s the skip label still counts down and the main screen isn't open. After 4 s
        // more, 6.5 s in all, the main screen has been started.
        idle(2500);
        assertEquals("跳过广告 3", skip.getText().toString());
        assertFalse(opened(MainActivity.class));
        idle(4000);
        assertTrue(opened(MainActivity.class));
    }

    @Test
    public void tapOnAdOpensItsTargetAboveMain() {
        AdActivity ad = launchAd();
        click(ad, R.id.iv_ad);
        // One tap queues two starts: first the web page with its url extra, then the main screen.
        Intent target = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://www.example.com/", target.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adIsTheOneOfTheLastCity() {
        // The saved province and city choose which launch ad is shown, so its tap target differs
        // from the one in the previous test.
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "h_pro", "四川省");
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "h_city", "泸州市");
        AdActivity ad = launchAd();
        click(ad, R.id.iv_ad);
        assertEquals("https://www.example.com/lz", shadowOf(ad).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void countdownDoesNotOpenMainAfterBack() {
        AdActivity ad = launchAd();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Only after the second back press is the ad screen asserted to be finishing. Then 8 s of
        // clock, longer than the countdown in the earlier test, must not start the main screen.
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ad.isFinishing());
        idle(8000);
        assertFalse(opened(MainActivity.class));
    }

    @Test
    public void failedAdRequestOpensMainAfterTwoSeconds() {
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "start", "3.1.3");
        // offline() makes the ad request fail. Draining the queue right after the start means
        // waitForNext times only the start that follows the failure.
        offline();
        StartActivity start = start(StartActivity.class);
        started();
        assertTrue(waitForNext(start) >= 2000);
        assertTrue(opened(MainActivity.class));
    }

    @Test
    public void adLackingItsTagOpensMainAfterTwoSeconds() throws Exception {
        // With the tag removed from every launch ad, the screen still waits at least 2 s. It then
        // starts exactly one activity, the main screen, and no ad screen.
        for (JsonElement ad : data().getAsJsonArray("launch")) ad.getAsJsonObject().remove("tag");
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "start", "3.1.3");
        StartActivity start = start(StartActivity.class);
        started();
        assertTrue(waitForNext(start) >= 2000);
        assertEquals(Arrays.asList(MainActivity.class.getName()), started());
    }
}
