/*
 * Covers three ways a signed-in session ends: the settings logout, the security-screen logout
 * (which must also close settings), and a stale token found when the main screen starts. Each test
 * checks that the login prefs are emptied. Results between screens are handed on by hand with
 * receiveResult.
 */
package com.w2893097678.zaz.account;

import android.content.Intent;
import android.widget.TextView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.user.AnquanActivity;
import com.w2893097678.zaz.main.activity.user.UserSetActivity3;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign out from settings or the security centre, and a token the server no longer takes. */
public class SignOutTest extends AppTest {
    private UserSetActivity3 settings(MainActivity main) {
        click(MainService.getPersonalActivity(), R.id.ll_set);
        return next(main, UserSetActivity3.class);
    }

    @Test
    public void signOutFromSettings() {
        MainActivity main = signIn();
        UserSetActivity3 set = settings(main);
        click(set, R.id.tv_logout);
        // Logout finishes settings at once and resets the tab name to its signed-out text. The
        // server's token is cleared later, hence the wait.
        assertTrue(set.isFinishing());
        assertEquals("", pref("login"));
        assertEquals("", pref("token"));
        assertEquals("点击登录", ((TextView) MainService.getPersonalActivity().findViewById(R.id.tv_name)).getText().toString());
        waitUntil(() -> server.user("13800000000").get("token").getAsString().isEmpty());
    }

    @Test
    public void signOutFromSecurityCentreClosesSettings() {
        MainActivity main = signIn();
        UserSetActivity3 set = settings(main);
        click(set, R.id.tv_anquan);
        // Captured before next(), so the security screen's result can be sent back to settings.
        Intent asked = shadowOf(set).peekNextStartedActivityForResult().intent;
        AnquanActivity anquan = next(set, AnquanActivity.class);
        click(anquan, R.id.tv_logout);
        assertTrue(anquan.isFinishing());
        // Sending result 1000 from the security screen back to settings makes settings finish too.
        assertEquals(1000, shadowOf(anquan).getResultCode());
        assertEquals("", pref("login"));
        shadowOf(set).receiveResult(asked, 1000, null);
        assertTrue(set.isFinishing());
    }

    @Test
    public void rejectedTokenSignsOut() {
        signIn();
        // Waits for the head portrait pref, which fills in after sign-in, before the token is
        // changed.
        waitUntil(() -> !pref("headportrait").isEmpty());
        // Signed in elsewhere: the token kept here is no longer the server's.
        server.user("13800000000").addProperty("token", "elsewhere");
        // A fresh main screen checks the kept token, and the server's refusal empties the login
        // and uid prefs.
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> pref("login").isEmpty());
        assertEquals("", pref("uid"));
        // Walks the started intents until one targets LoginActivity. Intents without a component
        // are skipped, and running out ends the loop with null.
        Intent i = shadowOf(main).getNextStartedActivity();
        while (i != null && !LoginActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()))
            i = shadowOf(main).getNextStartedActivity();
        assertTrue("login screen opened", i != null);
    }
}
