/*
 * Robolectric tests that the settings screen opens feedback, About (which loads its text and shows
 * the version) and security, and that three information pages show their titles and close on back.
 */
package com.w2893097678.zaz.user;

import android.app.Activity;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.user.*;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends UserScreens {

    @Test
    public void settingsOpenFeedbackAboutAndSecurity() {
        signIn();
        UserSetActivity3 set = start(UserSetActivity3.class);
        assertEquals("设置", text(set, R.id.tv_title));
        drain(set);
        click(set, R.id.tv_opinion);
        assertEquals(OpinionActivity.class.getName(), startedName(set));
        click(set, R.id.tv_about);
        AboutActivity about = next(set, AboutActivity.class);
        // The About text loads after the screen opens, so it is waited for, not read at once.
        waitUntil(() -> text(about, R.id.tv_content).startsWith("示例法律服务平台为用户提供"));
        assertEquals("当前版本： 3.1.3", text(about, R.id.tv_code));
        click(set, R.id.tv_anquan);
        assertEquals(AnquanActivity.class.getName(), startedName(set));
    }

    @Test
    public void infoPagesShowTheirTitleAndGoBack() {
        Class<?>[] pages = {VipRuleActivity.class, FabiRuleActivity.class, HistoryActivity3.class};
        String[] titles = {"使用规则", "法币规则", "浏览历史"};
        for (int i = 0; i < pages.length; i++) {
            // The unchecked cast lets one loop start each class as a plain `Activity`.
            @SuppressWarnings("unchecked") Activity a = start((Class<Activity>) pages[i]);
            assertEquals(titles[i], text(a, R.id.tv_title));
            click(a, R.id.iv_back);
            // Back finishes each page at once, with no wait.
            assertTrue(a.isFinishing());
        }
    }
}
