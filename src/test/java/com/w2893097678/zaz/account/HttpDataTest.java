/*
 * Calls HttpData directly from a started LoginActivity and checks where each kind of answer goes.
 * Success codes go to httpOk with no toast. A rejected token goes to httpNo, clears sign-in and
 * opens login. A failure code goes to httpNo with its message toasted only when isShow is true. A
 * transport failure goes to httpNo as "Error" with a network toast. post() clears both captured
 * answers, sends one request on a new HttpData and waits until either listener method fires.
 * Loading dialogs must be closed afterwards, including for two overlapping requests on one
 * instance.
 */
package com.w2893097678.zaz.account;

import android.app.Dialog;
import android.net.ConnectivityManager;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.MyToast;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's HttpData against the server stand-in: each branch of its answer handling. */
public class HttpDataTest extends AppTest {
    private static final String API = "https://api.example/public/index.php/uapi/v4/";
    private LoginActivity host;
    /**
     * The answers captured by post(). A null value means that branch was not called.
     */
    private String ok, no;

    @Before
    public void host() {
        host = start(LoginActivity.class);
    }

    private HttpData post(String path, RequestParameters p, boolean isShow) {
        // Cleared first so the wait below cannot pass on an earlier request's answer.
        ok = no = null;
        HttpData h = new HttpData(host);
        h.httpData(path, API + path, p, true, isShow);
        // The listener is attached after the request is sent, so the answer must arrive
        // asynchronously to be caught.
        h.setListener(new HttpData.Listener() {
            public void httpOk(String r) { ok = r; }
            public void httpNo(String r) { no = r; }
        });
        waitUntil(() -> ok != null || no != null);
        return h;
    }

    private static RequestParameters login(String password) {
        RequestParameters p = new RequestParameters();
        p.put("username", "13800000000");
        p.put("password", password);
        return p;
    }

    @Test
    public void successCodesReachHttpOkWithoutToast() {
        HttpData h = post("User/login", login("123456"), true);
        assertTrue(ok.contains("\"token\""));
        // getMsg() holds the message from the server's answer.
        assertEquals("登录成功", h.getMsg());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        // This call answers with code 11006, which must still reach httpOk.
        post("do/config.getc", new RequestParameters(), true);
        assertTrue(ok.contains("11006"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlappingRequestsEachCloseTheirLoadingDialog() {
        HttpData h = new HttpData(host);
        // An array, so the anonymous listener can increment it.
        int[] answers = {0};
        h.setListener(new HttpData.Listener() {
            public void httpOk(String r) { answers[0]++; }
            public void httpNo(String r) { answers[0]++; }
        });
        h.httpData("User/login", API + "User/login", login("123456"), true, true);
        // The first request's loading dialog is captured before the second request opens another.
        Dialog first = ShadowDialog.getLatestDialog();
        h.httpData("User/login", API + "User/login", login("123456"), true, true);
        waitUntil(() -> answers[0] == 2);
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rejectedTokenClearsSignIn() {
        // Sets up a signed-in state whose token the server rejects.
        SharedUtils.setStringPrefs(host, "login", "login");
        SharedUtils.setStringPrefs(host, "uid", server.user("13800000000").get("uid").getAsString());
        SharedUtils.setStringPrefs(host, "token", "stale");
        post("member/index", HttpData.uploadData(host), true);
        assertTrue(no.contains("10101"));
        assertEquals("", pref("login"));
        assertEquals("", pref("token"));
        // The rejected token must also open the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureCodeToastsItsMessageUnlessToldNot() {
        // A wrong password gives code 10001. With isShow false no toast is shown; the second call,
        // with true, toasts the server's message.
        post("User/login", login("000000"), false);
        assertTrue(no.contains("10001"));
        assertNull(ShadowToast.getTextOfLatestToast());
        post("User/login", login("000000"), true);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(ok);
    }

    @Test
    public void transportFailureGivesError() throws Exception {
        int port;
        // Binds a free port and closes the socket, so the connection to that port is expected to
        // be refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("zaz.server", "http://127.0.0.1:" + port);
        // Clears the active network, so the toast reports that no network is available.
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MyToast.time = 0;
        post("User/login", login("123456"), true);
        // A transport failure passes the literal "Error" to httpNo.
        assertEquals("Error", no);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("当前网络不可用，请连接网络", ShadowToast.getTextOfLatestToast());
    }
}
