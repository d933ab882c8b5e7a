/*
 * Covers changing the account's phone number across three screens: the security screen, a screen
 * that verifies a code sent to the current number, and a final screen that takes and verifies the
 * new number. The main test captures each screen's start intent with
 * peekNextStartedActivityForResult before calling next(). It then feeds the result codes back by
 * hand with receiveResult, showing that the result travels back up the chain. Other tests start
 * screens directly to reach their local checks. One test points zaz.server at a freed port to see
 * the loading dialog close on failure.
 */
package com.w2893097678.zaz.account;

import android.content.Intent;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.user.AnquanActivity;
import com.w2893097678.zaz.main.activity.user.ChangPhoneActivity;
import com.w2893097678.zaz.main.activity.user.ChangPhoneFinishActivity;
import com.w2893097678.zaz.main.activity.user.UserSetActivity3;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change phone number: security centre, code to the old number, then code to the new one. */
public class PhoneTest extends AppTest {
    /**
     * OLD is the signed-in account. NEW must be unregistered on the test server so that a code can
     * be sent to it.
     */
    private static final String OLD = "13800000000", NEW = "13911112222";

    private AnquanActivity anquan() {
        MainActivity main = signIn();
        click(MainService.getPersonalActivity(), R.id.ll_set);
        UserSetActivity3 set = next(main, UserSetActivity3.class);
        click(set, R.id.tv_anquan);
        return next(set, AnquanActivity.class);
    }


    @Test
    public void changePhone() {
        AnquanActivity anquan = anquan();
        assertEquals(OLD, text(anquan, R.id.tv_phone));
        click(anquan, R.id.ll_change_phone);
        // Taken before next() so the result can be handed back to anquan later.
        Intent toChange = shadowOf(anquan).peekNextStartedActivityForResult().intent;
        ChangPhoneActivity change = next(anquan, ChangPhoneActivity.class);
        assertEquals(OLD, text(change, R.id.tv_phone));
        click(change, R.id.tv_get_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_code, server.lastSmsCode(OLD));
        click(change, R.id.tv_next);
        // The next screen opens only after the verify call ends, which is marked by the loading
        // dialog closing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent toFinish = shadowOf(change).peekNextStartedActivityForResult().intent;
        ChangPhoneFinishActivity finish = next(change, ChangPhoneFinishActivity.class);

        type(finish, R.id.et_phone, NEW);
        // Clears earlier toasts, so the wait below cannot match the code-sent toast left from the
        // old number.
        ShadowToast.reset();
        click(finish, R.id.tv_get_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(finish, R.id.et_code, server.lastSmsCode(NEW));
        click(finish, R.id.tv_finish);
        waitUntil(finish::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server moves the account: NEW now holds its username and OLD no longer has a user.
        assertEquals(NEW, server.user(NEW).get("username").getAsString());
        assertNull(server.user(OLD));
        // The final screen finishes with result code 1001.
        assertEquals(1001, shadowOf(finish).getResultCode());

        // Feeding 1001 back makes change finish. Its own result code is then passed to anquan,
        // which shows the new number.
        shadowOf(change).receiveResult(toFinish, 1001, null);
        assertTrue(change.isFinishing());
        shadowOf(anquan).receiveResult(toChange, shadowOf(change).getResultCode(), null);
        assertEquals(NEW, text(anquan, R.id.tv_phone));
    }

    @Test
    public void codeChecks() {
        signIn();
        // Started directly after signIn, so no code has been sent and code 1 is wrong.
        ChangPhoneActivity change = start(ChangPhoneActivity.class);
        click(change, R.id.tv_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code, "1");
        click(change, R.id.tv_next);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ChangPhoneFinishActivity finish = start(ChangPhoneFinishActivity.class);
        // A 10-digit number fails the local check before the code is looked at.
        type(finish, R.id.et_phone, "1391111222");
        click(finish, R.id.tv_finish);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(finish, R.id.et_phone, NEW);
        click(finish, R.id.tv_finish);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // OLD is already registered, so the server refuses to send it a code.
        type(finish, R.id.et_phone, OLD);
        click(finish, R.id.tv_get_code);
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadingClosesOnNetworkFailure() throws Exception {
        ChangPhoneFinishActivity finish = start(ChangPhoneFinishActivity.class);
        // Binds a free port and closes it when the block ends, so zaz.server names a port with
        // nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("zaz.server", "http://127.0.0.1:" + s.getLocalPort());
        }
        type(finish, R.id.et_phone, NEW);
        type(finish, R.id.et_code, "123456");
        click(finish, R.id.tv_finish);
        // After the failed request the loading dialog closes and the screen stays open.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(finish.isFinishing());
    }
}
