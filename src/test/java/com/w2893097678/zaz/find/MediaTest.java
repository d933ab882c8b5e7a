/*
 * Checks three media screens, each started directly with a hand-built intent. WebViewActivity
 * loads a URL and takes its title from the chrome client. ShowImgActivity pages through a JSON
 * list of pictures. VideoPlayActivity shows play time, total time and seek progress, and toggles
 * pause when its overlay is tapped. Pages are not really loaded under Robolectric, so the tests
 * call the WebView's client callbacks by hand and set the video duration on the shadow.
 */
package com.w2893097678.zaz.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.bm.library.PhotoView;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.WebViewActivity;
import com.w2893097678.zaz.main.activity.bidu.ShowImgActivity;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pictures and video: a page by url, a picture gallery, the video player. */
public class MediaTest extends AppTest {
    static Intent intent(Class<? extends Activity> c) {
        // Targets the application context, so these intents can start any of the app's screens.
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void pageByUrlTakesItsTitle() {
        WebViewActivity a = start(WebViewActivity.class, intent(WebViewActivity.class).putExtra("url", server.url() + "/img/p.png"));
        WebView web = a.findViewById(R.id.web);
        assertEquals(server.url() + "/img/p.png", shadowOf(web).getLastLoadedUrl());
        // The chrome client is invoked by hand, because no page is actually loaded to report a
        // title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "p.png");
        assertEquals("p.png", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        // Without a url extra the screen shows a toast and finishes itself.
        WebViewActivity none = start(WebViewActivity.class, intent(WebViewActivity.class));
        assertEquals("链接地址无效", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void galleryStartsAtIndexAndClosesOnTap() {
        String img = server.url() + "/img/";
        ShowImgActivity a = start(ShowImgActivity.class, intent(ShowImgActivity.class)
                .putExtra("data", "{\"dataImg\":[\"" + img + "a.png\",\"" + img + "b.png\",\"" + img + "c.png\"],\"index\":2}"));
        ViewPager vp = a.findViewById(R.id.vp_img);
        // Three pictures in dataImg give three pages, and index 2 picks the last one as the
        // starting item.
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(2, vp.getCurrentItem());
        View shown = vp.getChildAt(0);
        // An attached page of the gallery is a PhotoView, and tapping it closes the whole gallery.
        assertTrue(shown instanceof PhotoView);
        shown.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoShowsProgressAndPausesOnTap() {
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class,
                intent(VideoPlayActivity.class).putExtra("video", "http://v/1.mp4").putExtra("width", 0).putExtra("height", 0)).create();
        VideoPlayActivity a = c.get();
        VideoView video = a.findViewById(R.id.video);
        shadowOf(video).setDuration(90000);
        c.start().resume().visible();
        assertEquals("http://v/1.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.seekTo(30000);
        // 600 ms gives the periodic progress update time to run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 30000 ms is shown as minutes.seconds, "0.30", and 90000 ms as "1.30". The progress is
        // 30000 * 100 / 90000 = 33 after integer division.
        assertEquals("0.30", ((TextView) a.findViewById(R.id.tv_play_time)).getText().toString());
        assertEquals("1.30", ((TextView) a.findViewById(R.id.tv_all_time)).getText().toString());
        assertEquals(33, ((SeekBar) a.findViewById(R.id.seek)).getProgress());

        // The first tap pauses playback and shows the play icon and seek bar; the second tap
        // resumes and hides the icon.
        click(a, R.id.view);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_seek).getVisibility());
        click(a, R.id.view);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, a.findViewById(R.id.iv_play).getVisibility());

        shadowOf(video).setDuration(0);   // a stream of unknown length
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With a duration of 0 the progress stays at 0.
        assertEquals(0, ((SeekBar) a.findViewById(R.id.seek)).getProgress());
    }
}
