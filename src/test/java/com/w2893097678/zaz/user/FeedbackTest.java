/*
 * Robolectric tests of the feedback screen. A signed-in user adds one photo from the gallery,
 * types text and a contact, and the complaint recorded on the server carries all three; the screen
 * then closes. Without text or contact, a toast stops the send. When not signed in, the server's
 * refusal message is shown and nothing is recorded.
 */
package com.w2893097678.zaz.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.user.OpinionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends UserScreens {

    @Test
    public void feedbackWithPhotoReachesTheServer() {
        signIn();
        OpinionActivity op = start(OpinionActivity.class);
        // The service phone and QQ come from the server, so this wait shows that the screen's
        // first load is done.
        waitUntil(() -> text(op, R.id.tv_phone).equals("客服电话: 400-800-0000"));
        assertEquals("客服QQ: 800000000", text(op, R.id.tv_QQ));
        RecyclerView photos = op.findViewById(R.id.recyeler);
        // Dropping the queued intents makes `started(op)` below return the gallery intent that the
        // dialog starts.
        drain(op);
        // The first grid cell opens the chooser dialog; its `tv_xc` item starts the gallery
        // picker.
        photos.getChildAt(0).findViewById(R.id.ll_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xc).performClick();
        // The picked file goes back as the result of the very intent the dialog started.
        shadowOf(op).receiveResult(started(op), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The adapter counts one cell besides the photos: two items after one pick, while the
        // request below carries one image.
        assertEquals(2, photos.getAdapter().getItemCount());
        type(op, R.id.et_text, "页面加载慢");
        type(op, R.id.et_phone, "13800000000");
        click(op, R.id.tv_finish);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(op.isFinishing());
        JsonObject sent = server.complaints().get(0).getAsJsonObject();
        assertEquals("页面加载慢", sent.get("content").getAsString());
        assertEquals("13800000000", sent.get("phone").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    @Test
    public void textAndContactAreNeededAndARefusalShowsTheServerMessage() {
        // No `signIn()` here, so the final send goes out without a valid login.
        OpinionActivity op = start(OpinionActivity.class);
        click(op, R.id.tv_finish);
        // Content is checked before the contact, so the empty-text toast comes first.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(op, R.id.et_text, "页面加载慢");
        click(op, R.id.tv_finish);
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        type(op, R.id.et_phone, "13800000000");
        click(op, R.id.tv_finish);  // not signed in
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request records no complaint, and the screen stays open.
        assertEquals(0, server.complaints().size());
        assertTrue(!op.isFinishing());
    }
}
