/*
 * Tests the contract template screens: the class list and template grid opened from the tools tab
 * or from home, a template's detail, collecting it on the server, and paying for it from the
 * wallet. openFromTools() opens the list from the signed-in main screen and waits for the
 * three-template grid. Tests then tap tiles by position and read them through title(). Favourites
 * and purchases are checked against the server's stored user, not only the screen. Buying without
 * sign-in must send the user to login and close the detail.
 */
package com.w2893097678.zaz;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.home.gj.HtmbActivity;
import com.w2893097678.zaz.main.activity.home.gj.HtmbActivity2;
import com.w2893097678.zaz.main.activity.home.gj.HtmbInfoActivity2;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contract templates: classes and templates, a template's detail, collecting it, buying it. */
public class TemplatesTest extends AppTest {

    /**
     * Reads the title of the i-th laid-out tile. It throws if fewer than i + 1 tiles are laid out.
     */
    private static String title(RecyclerView r, int i) {
        return ((TextView) r.getChildAt(i).findViewById(R.id.item_title)).getText().toString();
    }


    /** The tools tab's 合同模板 lists the classes and all templates; a class shows its own. */
    private HtmbActivity2 openFromTools(MainActivity main) {
        Activity tool = main.getManager().getActivity("ToolActivity");
        click(tool, R.id.gj_lay_htmb);
        HtmbActivity2 list = next(tool, HtmbActivity2.class);
        RecyclerView grid = list.findViewById(R.id.htmb_recyclerview);
        // Three tiles is the all-templates view shown before any class is picked.
        waitUntil(() -> grid.getChildCount() == 3);
        return list;
    }

    @Test
    public void classesTemplatesAndDetail() {
        HtmbActivity2 list = openFromTools(signIn());
        LinearLayout left = list.findViewById(R.id.left_lay);
        // Two class entries. Tapping the second one filters the grid to its single template.
        assertEquals(2, left.getChildCount());
        left.getChildAt(1).performClick();
        RecyclerView grid = list.findViewById(R.id.htmb_recyclerview);
        waitUntil(() -> grid.getChildCount() == 1);
        assertEquals("房屋租赁合同", title(grid, 0));

        grid.getChildAt(0).findViewById(R.id.item_layout).performClick();
        HtmbInfoActivity2 info = next(list, HtmbInfoActivity2.class);
        waitUntil(() -> text(info, R.id.tv_name).equals("房屋租赁合同"));
        assertEquals("¥9.9", text(info, R.id.tv_price));
        assertEquals("购买（9.9元）", text(info, R.id.showMoney_TV));
        // The detail's list holds two items for this template.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.htmb_info_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void collectTogglesOnServer() {
        signIn();
        // Template 2 starts uncollected, so the first tap adds it to favGoods and the second
        // removes it.
        HtmbInfoActivity2 info = start(HtmbInfoActivity2.class, new Intent().putExtra("id", "2"));
        waitUntil(() -> text(info, R.id.tv_name).length() > 0);
        click(info, R.id.collect_Btn);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.user("13800000000").getAsJsonArray("favGoods").toString().contains("\"2\""));
        click(info, R.id.collect_Btn);
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.user("13800000000").getAsJsonArray("favGoods").toString().contains("\"2\""));
    }

    @Test
    public void buyWithWallet() {
        HtmbActivity2 list = openFromTools(signIn());
        // Waits until sign-in has stored the wallet balance of 500.00 that the purchase is checked
        // against.
        waitUntil(() -> "500.00".equals(pref("wallet")));
        RecyclerView grid = list.findViewById(R.id.htmb_recyclerview);
        grid.getChildAt(1).findViewById(R.id.item_layout).performClick();
        HtmbInfoActivity2 info = next(list, HtmbInfoActivity2.class);
        waitUntil(() -> text(info, R.id.tv_name).equals("二手车买卖合同"));
        click(info, R.id.gotopay);
        ChoosePayFindLawyerActivity pay = next(info, ChoosePayFindLawyerActivity.class);
        assertEquals("二手车买卖合同", text(pay, R.id.tv_class));
        // Waits for the template's price to appear in the submit label before paying.
        waitUntil(() -> text(pay, R.id.tv_submit).equals("支付发单 （19.9元）"));
        click(pay, R.id.tv_submit);
        waitUntil(pay::isFinishing);
        JsonObject u = server.user("13800000000");
        // 500.00 minus 19.90 gives 480.10, so exactly the template's price is taken from the
        // server-side wallet.
        assertEquals("480.10", u.get("wallet").getAsString());
    }

    @Test
    public void homeTemplatesByClass() {
        HtmbActivity list = start(HtmbActivity.class);
        LinearLayout left = list.findViewById(R.id.left_lay);
        waitUntil(() -> left.getChildCount() == 2);
        left.getChildAt(1).performClick();
        RecyclerView grid = list.findViewById(R.id.htmb_recyclerview);
        waitUntil(() -> grid.getChildCount() == 1 && title(grid, 0).equals("房屋租赁合同"));
        grid.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // The tile passes its template id, 3, to the detail through the intent.
        assertEquals("3", next(list, HtmbInfoActivity2.class).getIntent().getStringExtra("id"));
        // With requests failing, tapping the first class must still empty the grid.
        offline();
        left.getChildAt(0).performClick();
        waitUntil(() -> grid.getChildCount() == 0);   // the failed class leaves no old tile to tap
    }

    @Test
    public void buyingWithoutSignInAsksToSignIn() {
        // No sign-in happens in this test, so the purchase tap finds no signed-in user.
        HtmbInfoActivity2 info = start(HtmbInfoActivity2.class, new Intent().putExtra("id", "1"));
        waitUntil(() -> text(info, R.id.tv_name).length() > 0);
        click(info, R.id.gotopay);
        next(info, LoginActivity.class);
        // The detail finishes itself after starting the login screen.
        assertTrue(info.isFinishing());
    }
}
