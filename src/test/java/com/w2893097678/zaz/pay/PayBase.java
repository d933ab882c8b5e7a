/*
 * Helpers built on AppTest: running the main looper, tapping a view found by its text, confirming
 * alert dialogs, picking the newest dialog that holds a given view, and finding a list row and its
 * status and buttons by order number. order() creates an order for the signed-in user through the
 * app's own HTTP client, then edits the stored order on the server to put it in the wanted state.
 */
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
    /**
     * Takes the intent that awaitStart gives for c and starts the activity with it, so the
     * activity sees the extras the app passed.
     */
    static <T extends Activity> T await(Class<T> c) {
        return start(c, awaitStart(c));
    }

    /**
     * Fails with "no " plus the text when nothing under root shows it; idle(0) then runs what the
     * click posted.
     */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        v.performClick();
        idle(0);
    }

    /**
     * Advances the main looper's clock by the given seconds, running tasks posted up to then; 0
     * runs only what is due now.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }


    /** The latest shown dialog holding a view with this id (so not a loading dialog). */
    static Dialog dialogWith(int id) {
        // Searched newest first, skipping dialogs no longer showing, so a reopened dialog is found
        // rather than an older one.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog");
    }

    static void confirm() {
        // Clicks the positive button of the latest alert dialog, then runs the looper once so the
        // confirmed step starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** The list row of this order, or null while it isn't shown. */
    static View row(Activity a, String orderNo) {
        // The order-number label is found first and climbed to the child of the RecyclerView,
        // which is the row itself; null when no label shows.
        View v = find(a.getWindow().getDecorView(), "订单编号：" + orderNo);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A row's status and then its buttons, joined by "|" ("" while the row isn't shown). */
    static String actions(Activity a, String orderNo) {
        View row = row(a, orderNo);
        if (row == null) return "";
        // A row with status 未支付 and visible buttons 取消 and 去支付 gives "未支付|取消|去支付"; with ll_button
        // hidden only the status is returned.
        StringBuilder b = new StringBuilder(((TextView) row.findViewById(R.id.tv_status)).getText());
        ViewGroup buttons = row.findViewById(R.id.ll_button);
        if (buttons.getVisibility() == View.VISIBLE) for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof TextView) b.append('|').append(((TextView) buttons.getChildAt(i)).getText());
        return b.toString();
    }

    /**
     * The server's record of the test user; tests read balances from it and set them before
     * signing in.
     */
    JsonObject me() {
        return server.user("13800000000");
    }

    /** An order of the signed-in user made on the server directly (wallet/coin pay it), then given these fields. */
    String order(String type, String payway, String total, String... fields) throws Exception {
        // fields must come as key/value pairs: an odd count fails at fields[i + 1].
        Map<String, String> p = new HashMap<>();
        String[] kv = {"uid", pref("uid"), "token", pref("token"), "goods_type_en", type, "payway", payway, "total", total, "title", "合同审查", "gid", "1"};
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        // The request runs synchronously on the test thread.
        String body = HttpClient.getOkHttpClient().newCall(HttpClient.form(server.url() + "/public/index.php/uapi/v4/order/add", p)).execute().body().string();
        // The order number is read from data.order_no in the JSON answer.
        String no = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("order_no").getAsString();
        for (int i = 0; i < fields.length; i += 2) server.order(no).addProperty(fields[i], fields[i + 1]);
        return no;
    }
}
