/*
 * Checks that the main screen shows five pages in a ViewPager, one per tab, each page an activity
 * run by its activity manager. The four arrays run in parallel by tab index: the bar button, its
 * label, the manager id and the class expected behind that id. assertOn uses them to match the
 * pager item, the hosted activity, that activity's decor view in the view list and every label
 * colour. The tests cover tab clicks, the page extra given at start, the hosted pages ending with
 * the screen, and the unread badge fed by JMessage conversations.
 */
package com.w2893097678.zaz;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.w2893097678.zaz.main.activity.HomeActivity2;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.MessageActivity;
import com.w2893097678.zaz.main.activity.ToolActivity2;
import com.w2893097678.zaz.main.activity.bidu.FindActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.UserActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen: five tabs hosted through LocalActivityManager, the page extra, the unread badge. */
public class MainFrameTest extends AppTest {
    /**
     * Index i in each array refers to the same tab, so the order of each array must match the
     * pager's page order.
     */
    private static final int[] TABS = {R.id.lay_home_page, R.id.lay_tool, R.id.lay_bidu_page, R.id.lay_message_page, R.id.lay_personal_page};
    private static final int[] LABELS = {R.id.tv_home_page, R.id.tv_tool, R.id.tv_bidu_page, R.id.tv_message_page, R.id.tv_personal_page};
    private static final String[] IDS = {"HomeActivity", "ToolActivity", "BiDuActivity", "MessageActivity", "PersonalActivity"};
    private static final Class<?>[] PAGES = {HomeActivity2.class, ToolActivity2.class, FindActivity.class, MessageActivity.class, UserActivity3.class};

    private static int colour(int id) {
        // Resolves a colour resource to its int value so it can be compared with a label's current
        // text colour.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** The page shown is tab's hosted activity and only its label is coloured. */
    private static void assertOn(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.viewpage);
        assertEquals(tab, pager.getCurrentItem());
        assertEquals(PAGES[tab], main.getManager().getActivity(IDS[tab]).getClass());
        // assertSame requires the pager's view for that tab to be the very decor view of the
        // hosted activity.
        assertSame(main.getManager().getActivity(IDS[tab]).getWindow().getDecorView(), main.getViewlist().get(tab));
        for (int i = 0; i < LABELS.length; i++) {
            assertEquals(colour(i == tab ? R.color.main_color_press : R.color.main_color_normal),
                    ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
        }
    }

    @Test
    public void tabsSwitchPagesAndColourTheBar() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        assertOn(main, 0);
        // Visits each other tab in turn and ends back on home, checking the bar after every click.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            click(main, TABS[tab]);
            assertOn(main, tab);
        }
        // The hosted pages end with the main screen.
        Activity[] pages = new Activity[IDS.length];
        // The hosted activities are collected before the screen is destroyed. Afterwards each must
        // report destroyed, and a failure names its class.
        for (int i = 0; i < IDS.length; i++) pages[i] = main.getManager().getActivity(IDS[i]);
        screen.pause().stop().destroy();
        for (Activity page : pages) assertTrue(page.getClass().getSimpleName(), page.isDestroyed());
    }

    @Test
    public void pageExtraPreselectsTab() {
        // The page extra is given as a string, and "3" opens on the message tab.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", "3"));
        assertOn(main, 3);
    }

    @Test
    public void unreadMessagesShowOnTheBadge() {
        MainActivity main = signIn();
        // Waits for the signed-in chat user, then two text messages arrive in the help
        // conversation. Opening the message tab must show a badge reading 2.
        waitUntil(() -> JMessageClient.getMyInfo() != null);
        TextView badge = main.findViewById(R.id.tv_count_message);
        assertEquals(View.GONE, badge.getVisibility());
        UserInfo lawyer = new UserInfo("lsd1", ChatActivity.HELP_KEY);
        for (int i = 0; i < 2; i++) {
            JMessageClient.conversation("lsd1", ChatActivity.HELP_KEY, true)
                    .receive(new Message(lawyer, JMessageClient.getMyInfo(), new TextContent("您好"), MessageStatus.receive_success));
        }
        click(main, R.id.lay_message_page);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }
}
