package com.w2893097678.zaz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.utils.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import zazserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh server stand-in per test, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    private com.sun.net.httpserver.HttpServer page;

    @Before
    public void startServer() {
        hostLocalActivities();
        newDeviceForIm();
        freshFileProvider();
        server = StubServer.start(0);
        System.setProperty("zaz.server", server.url());
    }

    /**
     * On SDK 35 an activity started through LocalActivityManager (the main screen's tabs) is
     * checked against the SDK sandbox with the ActivityThread's system context, which Robolectric
     * lacks; a device has it. The host's sandbox flag is turned off for the tests and the start.
     */
    public static void hostLocalActivities() {
        try {
            Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
            Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
            java.lang.reflect.Field field = flags.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            Object real = field.get(null);
            if (java.lang.reflect.Proxy.isProxyClass(real.getClass())) return;
            field.set(null, java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(real, args)));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The IM stand-in keeps chats on the device: each test starts with none, as a new install would. */
    private static void newDeviceForIm() {
        try {
            for (String name : new String[]{"conversations", "offline"}) {
                java.lang.reflect.Field f = cn.jpush.im.android.api.JMessageClient.class.getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** FileProvider keeps the storage folders of the first test that used it (a device never moves them). */
    private static void freshFileProvider() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        quiet();
        server.stop();
        if (page != null) page.stop(0);
        System.clearProperty("zaz.server");
        // This test's application registered its IM event receivers; the next one starts with none, as a new install would.
        java.lang.reflect.Field receivers = cn.jpush.im.android.api.JMessageClient.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((java.util.List<?>) receivers.get(null)).clear();
    }

    /** The server stand-in's content, changed live by a test. */
    protected com.google.gson.JsonObject data() throws ReflectiveOperationException {
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("data");
        f.setAccessible(true);
        return (com.google.gson.JsonObject) f.get(server);
    }

    /** Runs the main looper (where network callbacks arrive) until the condition holds, at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen an activity started, built from its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + c.getSimpleName() + " started", intent != null && c.getName().equals(intent.getComponent().getClassName()));
        return start(c, intent);
    }

    protected static String pref(String key) {
        return SharedUtils.getStringPrefs(RuntimeEnvironment.getApplication(), key, "");
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root showing this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view", v != null);
        v.performClick();
    }

    /** Signs the demo user in through the main screen and LoginActivity, as a user would. */
    protected MainActivity signIn() {
        MainActivity main = start(MainActivity.class);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tv_userEt, "13800000000");
        type(login, R.id.icon_password_Et, "123456");
        click(login, R.id.button_login);
        waitUntil(() -> "login".equals(pref("login")));
        return main;
    }

    /** Without network: every request fails (a closed port) and the device reports no active network. */
    protected static void offline() {
        System.setProperty("zaz.server", "http://127.0.0.1:1");
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Every request is answered 200 with a page that is not JSON (a Wi-Fi sign-in page, say). */
    protected void notJson() throws java.io.IOException {
        page = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] b = "<html>请先登录</html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        page.start();
        System.setProperty("zaz.server", "http://127.0.0.1:" + page.getAddress().getPort());
    }

    /** Waits until the app starts c and returns that intent (the started intents looked through are used up). */
    protected static Intent awaitStart(Class<?> c) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until no request of the app is in flight and every answer has been handled (none leaks into the next test). */
    protected static void quiet() {
        okhttp3.Dispatcher d = com.w2893097678.zaz.http.HttpClient.getOkHttpClient().dispatcher();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }
}
