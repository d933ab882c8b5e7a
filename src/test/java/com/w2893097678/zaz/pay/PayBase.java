package com.w2893097678.zaz.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.http.HttpClient;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the wallet, pay, order and refund tests share. */
abstract class PayBase extends AppTest {
    /** Waits for the activity to start screen c (passing over others, such as permission requests) and builds it. */
    protected static <T extends Activity> T await(Activity from, Class<T> c) {
        return start(c, awaitIntent(from, c));
    }

    protected static Intent awaitIntent(Activity from, Class<?> c) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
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

    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest shown dialog holding a view with this id (so not a loading dialog). */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog");
    }

    /** The list row of this order. */
    protected static View row(Activity a, String orderNo) {
        View v = find(a.getWindow().getDecorView(), "订单编号：" + orderNo);
        assertTrue("no row " + orderNo, v != null);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A row's status and then its buttons, joined by "|" ("" while the row isn't shown). */
    protected static String actions(Activity a, String orderNo) {
        if (find(a.getWindow().getDecorView(), "订单编号：" + orderNo) == null) return "";
        View row = row(a, orderNo);
        StringBuilder b = new StringBuilder(((TextView) row.findViewById(R.id.tv_status)).getText());
        ViewGroup buttons = row.findViewById(R.id.ll_button);
        if (buttons.getVisibility() == View.VISIBLE) for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof TextView) b.append('|').append(((TextView) buttons.getChildAt(i)).getText());
        return b.toString();
    }

    /** Taps the positive button of the latest alert. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected JsonObject me() {
        return server.user("13800000000");
    }

    /** An order of the signed-in user made on the server directly (wallet/coin pay it), with its fields then set as given. */
    protected String order(String type, String payway, String total, String... fields) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("uid", pref("uid"));
        p.put("token", pref("token"));
        p.put("goods_type_en", type);
        p.put("payway", payway);
        p.put("total", total);
        p.put("title", "合同审查");
        p.put("gid", "1");
        String body = HttpClient.getOkHttpClient().newCall(HttpClient.form(server.url() + "/public/index.php/uapi/v4/order/add", p)).execute().body().string();
        String no = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("order_no").getAsString();
        for (int i = 0; i < fields.length; i += 2) server.order(no).addProperty(fields[i], fields[i + 1]);
        return no;
    }
}
