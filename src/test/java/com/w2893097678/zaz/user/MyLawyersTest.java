/*
 * Robolectric tests of two lawyer lists. In the followed list, a row opens the lawyer's web page,
 * and the list reloads when that page returns. In the hired list, an active service opens the chat
 * and an expired one opens the web page. A stale token closes the screen and sends the user to
 * sign in again, and a lawyer with an empty picture is still listed. Data is changed on the
 * server's user record before screens load, or between a page opening and returning.
 */
package com.w2893097678.zaz.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.MyLawyerActivity;
import com.w2893097678.zaz.main.activity.user.UserSeeActivity;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyLawyersTest extends UserScreens {


    @Test
    public void followedLawyersOpenTheirPageAndReloadAfterIt() {
        signIn();
        UserSeeActivity see = start(UserSeeActivity.class);
        RecyclerView list = see.findViewById(R.id.recycler);
        // The server's seeded follows give two rows.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("张明", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("成都正平律师事务所", text(list.getChildAt(1), R.id.tv_company));
        drain(see);
        list.getChildAt(0).findViewById(R.id.v_click).performClick();
        Intent page = started(see);
        assertEquals(WebActivity3.class.getName(), page.getComponent().getClassName());
        // The page URL carries both the lawyer id and the user id.
        assertTrue(page.getStringExtra("url").contains("?lid=1&uid=1&"));
        server.user("13800000000").getAsJsonArray("follows").remove(0);  // unfollowed on that page
        // Returning `RESULT_OK` from the page makes the list load again, so it now shows only the
        // second lawyer.
        shadowOf(see).receiveResult(page, Activity.RESULT_OK, null);
        waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_name).equals("李华"));
    }

    @Test
    public void myLawyersOpenTheChatAndAnExpiredServiceShowsExpired() {
        signIn();
        // Adds a second service record with status "0"; its begin and end times are what the
        // expired row shows as the service period.
        server.user("13800000000").getAsJsonArray("mylawyer").add(new JsonParser().parse(
                "{\"id\": \"2\", \"lid\": \"1\", \"begin_time\": \"1672574400\", \"end_time\": \"1704110400\", \"status\": \"0\"}"));
        MyLawyerActivity my = start(MyLawyerActivity.class);
        RecyclerView list = my.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 2);
        // Row order follows the server list: the seeded active service first, then the record
        // added above.
        View active = list.getChildAt(0), expired = list.getChildAt(1);
        assertEquals("王芳", text(active, R.id.tv_name));
        assertEquals("咨询TA", text(active, R.id.tv_text));
        assertEquals("在线", text(active, R.id.tv_online));
        assertEquals("已失效", text(expired, R.id.tv_text));
        assertEquals("服务期限：2023.01.01-2024.01.01", text(expired, R.id.tv_time));
        drain(my);
        active.performClick();
        Intent chat = started(my);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("id"));
        assertEquals("my", chat.getStringExtra("order"));
        // An expired service opens the lawyer's web page instead of the chat.
        expired.performClick();
        Intent page = started(my);
        assertEquals(WebActivity3.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("?lid=1&"));
    }

    @Test
    public void aStaleLoginClosesMyLawyersAndAsksToSignIn() {
        // `signIn()` returns an activity whose queued intents are dropped before the Me tab is
        // awaited.
        drain(signIn());
        waitUntil(() -> text(MainService.getPersonalActivity(), R.id.tv_name).equals("示例用户"));
        // Overwriting the stored token after sign-in makes the next request be refused as a stale
        // login.
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "token", "stale");
        MyLawyerActivity my = start(MyLawyerActivity.class);
        waitUntil(my::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The stored login is cleared to an empty string.
        assertEquals("", pref("login"));
        assertEquals(LoginActivity.class.getName(), startedName(my));
    }

    /** A followed lawyer without a picture (the server sends an empty one) is listed. */
    @Test
    public void followedLawyerWithoutPictureIsListed() throws Exception {
        signIn();
        quiet();
        // Empties the first lawyer's `face` in the server data before the screen loads, so the
        // first row, 张明, is the one without a picture.
        data().getAsJsonArray("lawyers").get(0).getAsJsonObject().addProperty("face", "");
        UserSeeActivity see = start(UserSeeActivity.class);
        RecyclerView list = see.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("张明", text(list.getChildAt(0), R.id.tv_name));
    }
}
