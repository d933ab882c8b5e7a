/*
 * Exercises registration across two screens. The first takes a phone number and SMS code; the
 * second takes a password, its confirmation and a region picked from a dialog. The test server's
 * user record is checked afterwards. stepOne and stepTwo chain from the login screen. stepTwo
 * types either the code the server sent or a given one, so a wrong code can be carried through to
 * the final submit. The countdown test advances the main looper one second at a time to time the
 * code button's cooldown.
 */
package com.w2893097678.zaz.account;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.ZhuceActivity;
import com.w2893097678.zaz.main.activity.ZhuceActivity1;
import com.w2893097678.zaz.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register: phone and SMS code (ZhuceActivity), then password and region (ZhuceActivity1). */
public class RegisterTest extends AppTest {
    /**
     * Must be unregistered at the start. Registration creates its user, and the failing test
     * expects no user for it.
     */
    private static final String PHONE = "13900000001";

    private ZhuceActivity stepOne() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.button_zhuce);
        return next(login, ZhuceActivity.class);
    }

    /** Step one with a code sent and typed in (the one sent, or the given one); returns step two. */
    private ZhuceActivity1 stepTwo(String code) {
        ZhuceActivity one = stepOne();
        type(one, R.id.number_ET, PHONE);
        click(one, R.id.btn_yzm);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // With null, the code the server last sent is typed; any other value is typed as given.
        // The next screen still opens with a wrong code, so the code is only judged at the final
        // submit.
        type(one, R.id.yzm_ET, code != null ? code : server.lastSmsCode(PHONE));
        click(one, R.id.nextBtn);
        // Step one finishes itself when moving on.
        assertTrue(one.isFinishing());
        return next(one, ZhuceActivity1.class);
    }

    /** Taps the region field (no field focused) and confirms the picker's first choice. */
    private static void pickRegion(ZhuceActivity1 two) {
        // The picker opens as the newest dialog. Its confirm button is found by label text in that
        // dialog's view tree, and the first match is clicked.
        click(two, R.id.v_click);
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
    }

    @Test
    public void register() {
        ZhuceActivity1 two = stepTwo(null);
        type(two, R.id.NewPassword_ET, "abcdef");
        type(two, R.id.NewPassword_ET1, "abcdef");
        pickRegion(two);
        // With the default picker position, the first choice is the first province, city and
        // district, joined with hyphens.
        assertEquals("北京市-北京市-东城区", ((TextView) two.findViewById(R.id.et_address)).getText().toString());
        click(two, R.id.finishBtn);
        waitUntil(two::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.user(PHONE);
        assertEquals("abcdef", user.get("password").getAsString());
        assertEquals("北京市-北京市-东城区", user.get("detail").getAsString());
    }

    @Test
    public void codeCountdownAndRefusal() {
        ZhuceActivity one = stepOne();
        TextView button = one.findViewById(R.id.btn_yzm);
        type(one, R.id.number_ET, "1390000000");
        click(one, R.id.btn_yzm);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(one, R.id.number_ET, PHONE);
        click(one, R.id.nextBtn);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        click(one, R.id.btn_yzm);
        // The countdown label appears as soon as the button is clicked, before the server replies.
        assertEquals("( 60s )", button.getText().toString());
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        // Counts one-second looper steps until the button is clickable again, capped at 70. The
        // accepted range of 59 to 61 allows for the step on which the countdown starts or ends.
        int seconds = 0;
        for (; !button.isClickable() && seconds < 70; seconds++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("counted " + seconds, seconds >= 59 && seconds <= 61);
        assertEquals("获取验证", button.getText().toString());

        // A registered number: the server's message, and the button is back at once.
        type(one, R.id.number_ET, "13800000000");
        click(one, R.id.btn_yzm);
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void stepTwoChecksAndFailureGoesBack() {
        ZhuceActivity1 two = stepTwo("000000");
        // Each click below fixes the previous complaint, so the next local check is reached:
        // length first, then match, then region.
        type(two, R.id.NewPassword_ET, "abcde");
        click(two, R.id.finishBtn);
        assertEquals("密码至少为6位数", ShadowToast.getTextOfLatestToast());
        type(two, R.id.NewPassword_ET, "abcdef");
        type(two, R.id.NewPassword_ET1, "abcdeg");
        click(two, R.id.finishBtn);
        assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
        type(two, R.id.NewPassword_ET1, "abcdef");
        click(two, R.id.finishBtn);
        assertEquals("请选择我的所在地", ShadowToast.getTextOfLatestToast());

        // A wrong code: the server refuses and the user is back at step one. The picker opens on
        // the located city, here one without areas.
        SharedUtils.setIntPrefs(two, "pCount", 2);
        SharedUtils.setIntPrefs(two, "cCount", 2);
        pickRegion(two);
        assertEquals("广东省-东莞市-", ((TextView) two.findViewById(R.id.et_address)).getText().toString());
        click(two, R.id.finishBtn);
        // The server's refusal finishes step two and opens step one again, and no user is created.
        waitUntil(two::isFinishing);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        next(two, ZhuceActivity.class);
        assertNull(server.user(PHONE));
    }
}
