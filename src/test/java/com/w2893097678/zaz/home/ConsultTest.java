/*
 * Exercises the consultation screens. questions walks from the quick-consult grid to the
 * free-question list of its first category. The list screen opens a login or write screen for
 * result, and reloads when the write screen's result code comes back. Pull-to-refresh and
 * load-more are driven with raw touch events, and the server is made unreachable and then restored
 * around them to check what happens after a failure. The return form adds pictures from camera and
 * gallery results and drops those that give no readable picture.
 */
package com.w2893097678.zaz.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.home.gj.*;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;
import com.w2893097678.zaz.main.activity.home.gj.msg.ReleaseMsgActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static com.w2893097678.zaz.home.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Consultations: quick consult, free questions by industry, writing one, the return form with pictures. */
public class ConsultTest extends AppTest {

    /** The free questions of the first quick-consult category (婚姻家事), loaded. */
    private static AfreeconsultationActivity questions() {
        KSZXActivity grid = start(KSZXActivity.class);
        RecyclerView cells = grid.findViewById(R.id.kszx_recyclerview);
        // The grid offers ten categories; the first cell leads to the list whose title the tests
        // check.
        assertEquals(10, cells.getAdapter().getItemCount());
        row(cells, 0).findViewById(R.id.item_layout).performClick();
        AfreeconsultationActivity list = next(grid, AfreeconsultationActivity.class);
        ListView rows = list.findViewById(R.id.consultation_listview);
        // That category holds one free question on the test server.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        return list;
    }

    @Test
    public void quickConsultCategoryListsItsFreeQuestions() {
        AfreeconsultationActivity list = questions();
        assertEquals("婚姻家事", text(list, R.id.titleTv));
        ListView rows = list.findViewById(R.id.consultation_listview);
        // A null convertView makes the adapter inflate and bind a fresh row for row 0.
        View q = rows.getAdapter().getView(0, null, rows);
        assertTrue(texts(q), texts(q).contains("离婚时孩子抚养权怎么判？\n赏金10法币") && texts(q).contains("2023-11-16 07:13"));
        // rotateTv is expected visible on this question's row.
        assertEquals(View.VISIBLE, q.findViewById(R.id.rotateTv).getVisibility());
        rows.performItemClick(null, 0, 0);
        assertEquals("2", next(list, MsgDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void writingAConsultationAsksForSignInAndReloadsTheList() {
        AfreeconsultationActivity list = questions();
        click(list, R.id.lyzx_btn);
        // Signed out, the write button leads to login instead of the write screen.
        next(list, LoginActivity.class);
        signIn();
        click(list, R.id.lyzx_btn);
        Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
        // The write screen gets the category name and its industry id 1.
        assertEquals("婚姻家事|1", extras(write, "class", "industry_id"));
        ReleaseMsgActivity release = start(ReleaseMsgActivity.class, write);
        // The write screen loads its own class label, which differs from the category name passed
        // in.
        waitUntil(() -> text(release, R.id.tv_class).equals("婚姻家庭"));
        type(release, R.id.et_msg, "彩礼可以要回吗？");
        type(release, R.id.et_money, "10");
        click(release, R.id.tv_release);
        waitUntil(release::isFinishing);
        // Result code 1000 from the write screen makes the list reload; the new question is then
        // first of two.
        shadowOf(list).receiveResult(write, 1000, null);
        ListView rows = list.findViewById(R.id.consultation_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("彩礼可以要回吗？"));
    }

    /** Drags a finger over the list from y to y (down from the top refreshes, up at the end loads more). */
    private static void drag(View layout, int from, int to) {
        // One intermediate move at the midpoint. For 100 to 800 the finger passes 450 and then
        // stops at 800, all at event time 0.
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] m : moves) layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 300, m[1], 0));
    }

    @Test
    public void pullToRefreshEmptiesTheListAndEndsWhenItFails() {
        AfreeconsultationActivity list = questions();
        ListView rows = list.findViewById(R.id.consultation_listview);
        View layout = list.findViewById(R.id.refreshLayout);
        synchronized (server) {
            drag(layout, 100, 800);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The reload's answer has not been awaited yet inside this block, so no children means
            // the old rows are cleared as soon as the pull starts.
            assertEquals(0, rows.getChildCount());   // no old row left to tap while the list reloads
        }
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        offline();
        drag(layout, 100, 800);
        quiet();
        // Setting zaz.server back to the server's URL makes the next request reach it again.
        System.setProperty("zaz.server", server.url());
        drag(layout, 100, 800);   // the failed refresh has ended, so the list can be pulled again
        waitUntil(() -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        // The questions field is private, so it is reached by reflection and changed in place.
        java.lang.reflect.Field f = server.getClass().getDeclaredField("questions");
        f.setAccessible(true);
        JsonArray all = (JsonArray) f.get(server);
        for (int i = 0; i < 10; i++) {   // eleven questions of 婚姻家事: two pages
            JsonObject q = all.get(1).getAsJsonObject().deepCopy();
            // Ids "20" to "29" keep the copies distinct from the original.
            q.addProperty("id", "2" + i);
            all.add(q);
        }
        AfreeconsultationActivity list = start(AfreeconsultationActivity.class, new Intent().putExtra("industry_id", "1").putExtra("name", "婚姻家事"));
        ListView rows = list.findViewById(R.id.consultation_listview);
        View layout = list.findViewById(R.id.refreshLayout);
        // The first page holds ten questions, so the eleventh is left for page two.
        waitUntil(() -> rows.getAdapter().getCount() == 10);
        Runnable loadMore = () -> {
            // Selecting row 9, the last loaded one, puts the list at its end before the upward
            // drag.
            rows.setSelection(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drag(layout, 800, 100);
            quiet();
        };
        offline();
        loadMore.run();
        System.setProperty("zaz.server", server.url());
        loadMore.run();   // page 2 again, not page 3
        // Ten plus the one question of page two; a skipped page would have left ten.
        assertEquals(11, rows.getAdapter().getCount());
    }

    @Test
    public void quickConsultPageMarksTheChosenWayToPay() {
        KSZXInfoActivity pay = start(KSZXInfoActivity.class, new Intent().putExtra("name", "快速咨询"));
        assertEquals("快速咨询", text(pay, R.id.titleTv));
        click(pay, R.id.pay_wx_lay);
        // The tapped pay_wx_lay row gets the marked icon, and pay_yue_lay keeps the unmarked one.
        assertEquals(R.mipmap.selectore_paychose_x, shadowOf(((ImageView) pay.findViewById(R.id.pay_wx_lay_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.selectore_paychose, shadowOf(((ImageView) pay.findViewById(R.id.pay_yue_lay_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void returnFormTakesPicturesAndDropsThem() throws Exception {
        ReturnActivity form = start(ReturnActivity.class);
        RecyclerView pics = form.findViewById(R.id.return_recyclerview);
        // Runs the camera flow twice: an OK result adds a picture, and a cancelled one only shows
        // a toast.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            click(form, R.id.addpic);
            tapInDialog("相机");
            Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
            // A real JPEG is written to the path the form chose for the camera, so the OK result
            // has a picture to read.
            try (FileOutputStream out = new FileOutputStream(form.getPhoto_camera_name())) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(form).receiveResult(camera, result, null);
        }
        assertEquals("取消选择！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pics.getAdapter().getItemCount());
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as on a device, a path without a picture decodes to none
        // The cursor for item 9 has only an _id column and no path. Item 10 has no cursor at all,
        // and the third answer carries no data URI.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList("_id"));
        noPath.setResults(new Object[][]{{9}});
        shadowOf(form.getContentResolver()).setCursor(Uri.parse("content://media/external/images/media/9"), noPath);
        for (Intent picked : new Intent[]{new Intent().setData(Uri.parse("content://media/external/images/media/9")),
                new Intent().setData(Uri.parse("content://media/external/images/media/10")), new Intent()}) {
            click(form, R.id.addpic);
            tapInDialog("相册");
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        }
        assertEquals(1, pics.getAdapter().getItemCount());   // a gallery answer without a readable picture adds none
        // The remove button on a row takes that picture out of the list.
        row(pics, 0).findViewById(R.id.return_item_removeBtn).performClick();
        assertEquals(0, pics.getAdapter().getItemCount());
    }

    /** A category icon takes its gradient once; later layouts leave it alone (no listener is left behind). */
    @Test
    public void quickConsultIconTakesItsGradientOnce() {
        KSZXActivity grid = start(KSZXActivity.class);
        RecyclerView cells = grid.findViewById(R.id.kszx_recyclerview);
        TextView icon = row(cells, 0).findViewById(R.id.kszx_iconimg);
        // The first layout pass gives the icon's paint a shader.
        cells.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNotNull(icon.getPaint().getShader());
        icon.getPaint().setShader(null);
        // After the shader is cleared by hand, another layout pass leaves it null.
        cells.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNull(icon.getPaint().getShader());
    }
}
