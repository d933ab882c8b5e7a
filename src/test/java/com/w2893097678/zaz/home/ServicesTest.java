/*
 * Tests the service pages, which each work in the same way: a page loads its data, checks what the
 * user entered and shows a toast when something is missing, then starts a payment or detail
 * activity with extras. extras joins the named extras with "|" for one comparison. goods opens the
 * single row of a goods list and returns the FlgwfwActivity it starts. The tests that reach
 * payment call signIn first.
 */
package com.w2893097678.zaz.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.gj.*;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFawuActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;
import com.w2893097678.zaz.main.activity.user.OpinionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.w2893097678.zaz.home.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Services: legal services, lawyer letters, training, the market and the document service. */
public class ServicesTest extends AppTest {

    private static void toast(String text) {
        // The check compares only the latest toast, so two checks in a row must expect different
        // texts, or the second one passes at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The one row of a goods list (showing name) opens its detail. */
    private static FlgwfwActivity goods(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recycler);
        // The list must hold exactly one row before it is tapped.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(rows, 0)).contains(name));
        row(rows, 0).performClick();
        return next(list, FlgwfwActivity.class);
    }

    @Test
    public void legalServiceTakesAnOptionToPayment() {
        signIn();
        FaWuActivity list = start(FaWuActivity.class);
        assertEquals("1|企业法律顾问|service", extras(goods(list, "企业法律顾问").getIntent(), "id", "name", "goods_type_en"));
        click(list, R.id.flgwfw_Btn);
        FlgwfwActivity detail = next(list, FlgwfwActivity.class);
        waitUntil(() -> text(detail, R.id.sellTv).equals("已售36"));
        // The service options come in a second request, so that request has to be drained before
        // an option is chosen.
        quiet();   // the service options come in a second request
        assertTrue(text(detail, R.id.tv_content).contains("为企业提供合同审查"));
        click(detail, R.id.sureActivate);
        // Paying before an option is chosen only shows a toast.
        toast("请进行服务选择");
        click(detail, R.id.fwxz_layBtn);
        tapInDialog("一年顾问");
        // Choosing 一年顾问 sets both the option label and the price, 1800.
        assertEquals("支付发单（1800元）|一年顾问", text(detail, R.id.showMoney_TV) + "|" + text(detail, R.id.tv_choose));
        click(detail, R.id.sureActivate);
        Intent pay = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePayFawuActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("企业法律顾问|1800|12|service", extras(pay, "name", "price", "gid", "goods_type_en"));
        // Answering the payment with result code 3000 makes the detail screen finish.
        shadowOf(detail).receiveResult(pay, 3000, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void lettersAndTrainingListTheirGoods() {
        // Letters and training open the same detail class. Only the goods id and goods_type_en
        // differ.
        assertEquals("2|itext", extras(goods(start(LSHActivity.class), "律师函").getIntent(), "id", "goods_type_en"));
        assertEquals("3|training", extras(goods(start(FlpxActivity.class), "企业法律培训").getIntent(), "id", "goods_type_en"));
    }

    @Test
    public void marketLeadsToTrademarkPayment() {
        signIn();
        FWSCActivity market = start(FWSCActivity.class);
        ListView rows = market.findViewById(R.id.fwsc_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // The row view is built directly through the adapter, so it does not depend on the
        // ListView's layout.
        assertEquals("商标注册\n商标查询与注册申请\n", texts(rows.getAdapter().getView(0, null, rows)));
        rows.performItemClick(null, 0, 0);
        SBActivity sb = next(market, SBActivity.class);
        waitUntil(() -> text(sb, R.id.showMoney_TV).equals("支付发单（800元）"));
        click(sb, R.id.PayButton);
        toast("请输入商标名称");
        type(sb, R.id.icon_sbm_Et, "青禾");
        // A ten-digit number is rejected. The eleven-digit number below is accepted.
        type(sb, R.id.icon_number_Et, "1380000000");
        click(sb, R.id.PayButton);
        toast("请输入正确的手机号");
        type(sb, R.id.icon_number_Et, "13800000000");
        click(sb, R.id.PayButton);
        assertEquals("sb|青禾|13800000000|4|800", extras(next(sb, ChoosePayFindLawyerActivity.class).getIntent(), "type", "trademark_name", "phone", "gid", "price"));
    }

    @Test
    public void documentServiceNeedsATypeAndADescription() {
        signIn();
        WsfwActivity doc = start(WsfwActivity.class);
        // The price shows and the loading dialog must be closed before the form is used.
        waitUntil(() -> text(doc, R.id.tv_price).equals("200元起") && !ShadowDialog.getLatestDialog().isShowing());
        quiet();   // the contract types come in a second request
        click(doc, R.id.gotopay);
        toast("请选择合同类型");
        click(doc, R.id.ll_choose);
        // The contract type at index 1, 劳动纠纷, is chosen.
        pick(1);
        click(doc, R.id.gotopay);
        toast("请简单描述您的需求");
        type(doc, R.id.wsfw_edittext, "追讨欠薪");
        // The counter shows the four characters typed, out of a limit of 100.
        assertEquals("4/100", text(doc, R.id.tv_count));
        click(doc, R.id.gotopay);
        assertEquals("2|劳动纠纷|追讨欠薪|200|quickDoc", extras(next(doc, ChoosePayFindLawyerActivity.class).getIntent(), "gid", "title", "describe", "price", "goods_type_en"));
        // ckjg_layBtn opens OpinionActivity.
        click(doc, R.id.ckjg_layBtn);
        next(doc, OpinionActivity.class);
    }
}
