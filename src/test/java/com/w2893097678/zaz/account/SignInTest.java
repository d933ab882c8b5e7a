/*
 * Checks sign-in from the personal tab. It verifies the saved prefs and the result code, then the
 * later updates to the server record, the chat client's own user and the name shown on the tab. A
 * second test covers the local field checks and a password the server rejects.
 */
package com.w2893097678.zaz.account;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.user.UserActivity3;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Sign in (LoginActivity) from the Me tab. */
public class SignInTest extends AppTest {
    @Test
    public void signInFromMeTab() {
        // Sets a nickname on the server beforehand, so the tab and chat user can be seen picking
        // it up after sign-in.
        server.user("13800000000").addProperty("nickname", "新昵称");
        MainActivity main = start(MainActivity.class);
        UserActivity3 me = MainService.getPersonalActivity();
        TextView name = me.findViewById(R.id.tv_name);
        assertEquals("点击登录", name.getText().toString());
        click(me, R.id.ll_login);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.tv_userEt, "13800000000");
        type(login, R.id.icon_password_Et, "123456");
        click(login, R.id.button_login);
        waitUntil(login::isFinishing);

        // Login finishes with result code 1000.
        assertEquals(1000, shadowOf(login).getResultCode());
        JsonObject user = server.user("13800000000");
        // Each pref is compared with the server's record for the account; province holds the
        // record's detail field.
        assertEquals("login", pref("login"));
        assertEquals(user.get("uid").getAsString(), pref("uid"));
        assertEquals(user.get("token").getAsString(), pref("token"));
        assertEquals(user.get("detail").getAsString(), pref("province"));
        // The version is written to the server some time after sign-in, so this waits for the
        // field to appear.
        waitUntil(() -> user.has("version"));
        assertEquals("3.1.3", user.get("version").getAsString());
        waitUntil(() -> JMessageClient.getMyInfo() != null && "新昵称".equals(JMessageClient.getMyInfo().getNickname()));
        // The chat user name is the uid with fwy in front.
        assertEquals("fwy" + pref("uid"), JMessageClient.getMyInfo().getUserName());
        waitUntil(() -> name.getText().toString().equals("新昵称"));
    }

    @Test
    public void fieldChecksAndWrongPassword() {
        start(MainActivity.class);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tv_userEt, "1380000000");
        click(login, R.id.button_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.tv_userEt, "13800000000");
        type(login, R.id.icon_password_Et, "12345");
        click(login, R.id.button_login);
        assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());

        type(login, R.id.icon_password_Et, "654321");
        click(login, R.id.button_login);
        // A wrong password leaves the screen open and stores no login flag.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("login"));
    }
}
