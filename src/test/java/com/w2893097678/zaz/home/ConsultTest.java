package com.w2893097678.zaz.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.home.gj.*;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;
import com.w2893097678.zaz.main.activity.home.gj.msg.ReleaseMsgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static com.w2893097678.zaz.home.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Consultations: quick consult, free questions by industry, writing one, the return form with pictures. */
public class ConsultTest extends AppTest {

    /** The free questions of the first quick-consult category (婚姻家事), loaded. */
    private static AfreeconsultationActivity questions() {
        KSZXActivity grid = start(KSZXActivity.class);
        RecyclerView cells = grid.findViewById(R.id.kszx_recyclerview);
        assertEquals(10, cells.getAdapter().getItemCount());
        row(cells, 0).findViewById(R.id.item_layout).performClick();
        AfreeconsultationActivity list = next(grid, AfreeconsultationActivity.class);
        ListView rows = list.findViewById(R.id.consultation_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        return list;
    }

    @Test
    public void quickConsultCategoryListsItsFreeQuestions() {
        AfreeconsultationActivity list = questions();
        assertEquals("婚姻家事", text(list, R.id.titleTv));
        ListView rows = list.findViewById(R.id.consultation_listview);
        View q = rows.getAdapter().getView(0, null, rows);
        assertTrue(texts(q), texts(q).contains("离婚时孩子抚养权怎么判？\n赏金10法币") && texts(q).contains("2023-11-16 07:13"));
        assertEquals(View.VISIBLE, q.findViewById(R.id.rotateTv).getVisibility());
        rows.performItemClick(null, 0, 0);
        assertEquals("2", next(list, MsgDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void writingAConsultationAsksForSignInAndReloadsTheList() {
        AfreeconsultationActivity list = questions();
        click(list, R.id.lyzx_btn);
        next(list, LoginActivity.class);
        signIn();
        click(list, R.id.lyzx_btn);
        Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("婚姻家事|1", extras(write, "class", "industry_id"));
        ReleaseMsgActivity release = start(ReleaseMsgActivity.class, write);
        waitUntil(() -> text(release, R.id.tv_class).equals("婚姻家庭"));
        type(release, R.id.et_msg, "彩礼可以要回吗？");
        type(release, R.id.et_money, "10");
        click(release, R.id.tv_release);
        waitUntil(release::isFinishing);
        shadowOf(list).receiveResult(write, 1000, null);
        ListView rows = list.findViewById(R.id.consultation_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("彩礼可以要回吗？"));
    }

    @Test
    public void quickConsultPageMarksTheChosenWayToPay() {
        KSZXInfoActivity pay = start(KSZXInfoActivity.class, new Intent().putExtra("name", "快速咨询"));
        assertEquals("快速咨询", text(pay, R.id.titleTv));
        click(pay, R.id.pay_wx_lay);
        assertEquals(R.mipmap.selectore_paychose_x, shadowOf(((ImageView) pay.findViewById(R.id.pay_wx_lay_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.selectore_paychose, shadowOf(((ImageView) pay.findViewById(R.id.pay_yue_lay_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void returnFormTakesPicturesAndDropsThem() throws Exception {
        ReturnActivity form = start(ReturnActivity.class);
        RecyclerView pics = form.findViewById(R.id.return_recyclerview);
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            click(form, R.id.addpic);
            tapInDialog("相机");
            Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
            try (FileOutputStream out = new FileOutputStream(form.getPhoto_camera_name())) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(form).receiveResult(camera, result, null);
        }
        assertEquals("取消选择！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pics.getAdapter().getItemCount());
        row(pics, 0).findViewById(R.id.return_item_removeBtn).performClick();
        assertEquals(0, pics.getAdapter().getItemCount());
    }

    /** A category icon takes its gradient once; later layouts leave it alone (no listener is left behind). */
    @Test
    public void quickConsultIconTakesItsGradientOnce() {
        KSZXActivity grid = start(KSZXActivity.class);
        RecyclerView cells = grid.findViewById(R.id.kszx_recyclerview);
        TextView icon = row(cells, 0).findViewById(R.id.kszx_iconimg);
        cells.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNotNull(icon.getPaint().getShader());
        icon.getPaint().setShader(null);
        cells.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNull(icon.getPaint().getShader());
    }
}
