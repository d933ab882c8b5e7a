/*
 * The test starts CourtActivity with a user id, an RTC token and room "court-7". It checks that
 * the six role names are filled, that the room is joined in RongRTCEngine.ROOMS and that iv_yg is
 * the capture's local view. Pausing and stopping the activity alone must leave the room and finish
 * the activity, without any destroy call.
 */
package com.w2893097678.zaz.message;

import android.content.Intent;
import android.view.View;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.message.court.CourtActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CourtTest extends ImBase {

    @Test
    public void joinsTheRoomWithNamesAndLocalViewAndLeavesOnStop() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourtActivity.class)
                .putExtra("userId", "13").putExtra("token", "rtc-token").putExtra("fjh", "court-7");
        ActivityController<CourtActivity> controller = Robolectric.buildActivity(CourtActivity.class, intent).setup();
        CourtActivity court = controller.get();
        View screen = court.getWindow().getDecorView();
        // The test waits for the judge's name to appear and then checks the other five names
        // directly.
        waitUntil(() -> "审判长".equals(text(screen, R.id.tv_spz_name)));
        assertEquals("书记员", text(screen, R.id.tv_sjy_name));
        assertEquals("原告", text(screen, R.id.tv_yg_name));
        assertEquals("原告律师", text(screen, R.id.tv_ygl_name));
        assertEquals("被告", text(screen, R.id.tv_bg_name));
        assertEquals("被告律师", text(screen, R.id.tv_bgl_name));
        assertTrue(RongRTCEngine.ROOMS.contains("court-7"));
        assertSame(court.findViewById(R.id.iv_yg), RongRTCCapture.getInstance().getLocalView());

        // Only pause and stop are run here. Leaving the room and finishing must therefore already
        // have happened by onStop.
        controller.pause().stop();
        assertFalse(RongRTCEngine.ROOMS.contains("court-7"));
        assertTrue(court.isFinishing());
    }
}
