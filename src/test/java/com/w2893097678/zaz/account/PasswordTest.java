/*
 * Drives the password-reset and password-change screens end to end against the test server held by
 * AppTest. Each test checks both the screen's feedback and the password the server ends up
 * storing. Two helpers reach the flows: forget() starts from the login screen, and change() signs
 * in and walks through settings and the security screen to the change screen. The tests type into
 * fields, click, and wait for a toast or dialog, then read the stored password through password().
 * The field-check tests pair steps[i] with messages[i], so both arrays must keep the same length
 * and order.
 */
package com.w2893097678.zaz.account;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.ForgetPasswordActivity;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.user.AnquanActivity;
import com.w2893097678.zaz.main.activity.user.ChangeLoginPasswordActivity;
import com.w2893097678.zaz.main.activity.user.ChangeNewLoginPasswordActivity;
import com.w2893097678.zaz.main.activity.user.UserSetActivity3;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password (ForgetPasswordActivity) and change password (ChangeLoginPassword, ChangeNewLoginPassword). */
public class PasswordTest extends AppTest {
    /**
     * The signed-in account's number. The failure checks assert that its stored password is still
     * 123456, so the server must start with that value for it.
     */
    private static final String PHONE = "13800000000";

    /**
     * Reads the password the test server currently holds for PHONE, so assertions see what was
     * saved rather than what a field shows.
     */
    private String password() {
        return server.user(PHONE).get("password").getAsString();
    }

    private ForgetPasswordActivity forget() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_tv);
        return next(login, ForgetPasswordActivity.class);
    }

    /**
     * Each click must land on the screen that the previous next() returned. The settings entry is
     * clicked on the personal tab that MainService holds, not on main itself.
     */
    private ChangeLoginPasswordActivity change() {
        MainActivity main = signIn();
        click(MainService.getPersonalActivity(), R.id.ll_set);
        UserSetActivity3 set = next(main, UserSetActivity3.class);
        click(set, R.id.tv_anquan);
        AnquanActivity anquan = next(set, AnquanActivity.class);
        click(anquan, R.id.ll_change_password);
        return next(anquan, ChangeLoginPasswordActivity.class);
    }

    @Test
    public void forgottenPassword() {
        ForgetPasswordActivity f = forget();
        type(f, R.id.et_phone, PHONE);
        click(f, R.id.tv_get_code);
        // The code exists on the server only after the send request returns, so this waits for the
        // code-sent toast before lastSmsCode is read below.
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.et_code, server.lastSmsCode(PHONE));
        type(f, R.id.et_password, "654321");
        type(f, R.id.et_sure_password, "654321");
        click(f, R.id.tv_finish);
        // Captures the dialog showing right after submit, so the wait below can tell a newer
        // dialog apart from it.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Success is marked by a different dialog appearing and showing, not by the first one
        // closing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("654321", password());
        // The screen is still open at first. Advancing the main looper by two seconds then
        // finishes it, so it closes on a delay rather than at once.
        assertFalse(f.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(f.isFinishing());
    }

    @Test
    public void forgottenPasswordChecks() {
        ForgetPasswordActivity f = forget();
        // Each row fills phone, code, password and confirmation, and each row adds one valid field
        // to the one before. For example, row 0 has a 10-digit phone and row 2 a 5-character
        // password, so every click trips the next check in messages.
        String[][] steps = {{"1380000000", "", "", ""}, {PHONE, "", "", ""}, {PHONE, "1", "12345", ""},
                {PHONE, "1", "123456", ""}, {PHONE, "1", "123456", "1234567"}};
        int[] messages = {R.string.phone_no_is_11, R.string.please_input_code, R.string.please_input_password,
                R.string.please_sure_login_password, R.string.password_difference};
        for (int i = 0; i < steps.length; i++) {
            type(f, R.id.et_phone, steps[i][0]);
            type(f, R.id.et_code, steps[i][1]);
            type(f, R.id.et_password, steps[i][2]);
            type(f, R.id.et_sure_password, steps[i][3]);
            click(f, R.id.tv_finish);
            assertEquals(f.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // The last row typed 123456 into the password field, yet it reads empty afterwards, so the
        // mismatch check clears that field.
        assertEquals("", ((TextView) f.findViewById(R.id.et_password)).getText().toString());

        // A wrong code: the server's message, the password kept.
        type(f, R.id.et_password, "654321");
        // The phone and code 1 are kept from the last row, so this submit passes the local checks
        // and reaches the server, which rejects the code.
        type(f, R.id.et_sure_password, "654321");
        click(f, R.id.tv_finish);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", password());

        // An unknown number gets no code, and the button is back at once.
        type(f, R.id.et_phone, "13900000009");
        click(f, R.id.tv_get_code);
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = f.findViewById(R.id.tv_get_code);
        assertEquals("获取验证", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void changePassword() {
        // The phone field arrives filled with the signed-in number.
        ChangeLoginPasswordActivity c = change();
        assertEquals(PHONE, ((TextView) c.findViewById(R.id.et_phone)).getText().toString());
        // The missing code is caught on the spot: the toast is asserted without any wait.
        click(c, R.id.tv_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(c, R.id.tv_get_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(c, R.id.et_code, server.lastSmsCode(PHONE));
        click(c, R.id.tv_next);
        // A correct code opens the new-password screen from c.
        ChangeNewLoginPasswordActivity n = next(c, ChangeNewLoginPasswordActivity.class);
        type(n, R.id.et_old_password, "123456");
        type(n, R.id.et_new_password, "654321");
        type(n, R.id.et_sure_password, "654321");
        click(n, R.id.tv_finish);
        // The screen finishes on success, and only then are the toast and the stored password
        // checked.
        waitUntil(n::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", password());
    }

    @Test
    public void changePasswordChecks() {
        signIn();
        // Started directly after signIn, which skips the code step.
        ChangeNewLoginPasswordActivity n = start(ChangeNewLoginPasswordActivity.class);
        // Rows are old, new and confirm: a short old password, a short new one, a mismatched
        // confirmation, then a new password equal to the old. Each is rejected locally, so its
        // toast is asserted at once.
        String[][] steps = {{"12345", "", ""}, {"123456", "12345", ""}, {"123456", "654321", "654322"},
                {"123456", "123456", "123456"}};
        String[] messages = {"旧密码至少为6位", "新密码至少为6位", "新密码与确认密码不相同", "新密码与旧密码相同"};
        for (int i = 0; i < steps.length; i++) {
            type(n, R.id.et_old_password, steps[i][0]);
            type(n, R.id.et_new_password, steps[i][1]);
            type(n, R.id.et_sure_password, steps[i][2]);
            click(n, R.id.tv_finish);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // A well-formed submit with the wrong old password reaches the server. The screen stays
        // open and the stored password is unchanged.
        type(n, R.id.et_old_password, "000000");
        type(n, R.id.et_new_password, "654321");
        type(n, R.id.et_sure_password, "654321");
        click(n, R.id.tv_finish);
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(n.isFinishing());
        assertEquals("123456", password());
    }
}
