/*
 * Robolectric tests of the Me tab, which is taken from `MainService` after sign-in instead of
 * being started by the test. They check the profile values and the screen each row opens. They
 * also check the lawyer-app row both ways: when the app is missing, a confirm dialog binds the
 * download service and an APK install intent follows; when it is installed, its launcher activity
 * is started. Two further tests cover the older `PersonalActivity`, whose list rows are reached by
 * position.
 */
package com.w2893097678.zaz.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZOrderActivity;
import com.w2893097678.zaz.main.activity.user.*;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.upgrade.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends UserScreens {
    /**
     * The lawyer-app row looks for this package; registering it with the package manager switches
     * the row from download to open.
     */
    private static final String LAWYER_APP = "com.j545498442.nab";

    @Test
    public void signedInShowsProfileAndEachRowOpensItsScreen() {
        signIn();
        UserActivity3 me = MainService.getPersonalActivity();
        waitUntil(() -> text(me, R.id.tv_name).equals("示例用户"));
        // The date is formatted here, not written out, so the expected text follows the test JVM's
        // default time zone, as `SimpleDateFormat` does.
        assertEquals("有效期至：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1893427200000L)), text(me, R.id.tv_time));
        assertEquals("1000枚", text(me, R.id.tv_fabi));
        assertEquals("￥500.00", text(me, R.id.tv_wallet));
        drain(me);
        // `rows[i]` must open `screens[i]`, so the two arrays have to keep the same order and
        // length.
        int[] rows = {R.id.ll_vip, R.id.ll_fabi, R.id.ll_wallet, R.id.ll_order, R.id.ll_order_yz, R.id.ll_collection,
                R.id.ll_set, R.id.ll_see, R.id.ll_history, R.id.ll_lawyer, R.id.tv_edit};
        Class<?>[] screens = {VipRuleActivity.class, FabiRuleActivity.class, AccountRechargeActivity.class, OrderActivity3.class,
                YZOrderActivity.class, MyCollectionActivity.class, UserSetActivity3.class, UserSeeActivity.class,
                HistoryActivity3.class, MyLawyerActivity.class, EditActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            // `startedName` takes the intent off the queue, so each pass sees only the intent from
            // its own click.
            assertEquals(screens[i].getName(), startedName(me));
        }
    }

    @Test
    public void lawyerAppIsDownloadedWhenMissing() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage and install permissions up front makes the test cover the path where
        // they are already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Binding `DownloadService` returns the binder of a service built by Robolectric, so the
        // screen's bind call connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        UserActivity3 me = MainService.getPersonalActivity();
        int before = ShadowDialog.getShownDialogs().size();
        click(me, R.id.ll_examine);
        // The row opens exactly one new dialog.
        assertEquals("one dialog", before + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载律师端", shadowOf(dialog).getTitle().toString());
        drain(me);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // Moves the main looper's clock on by one second, so any work posted with a delay runs
        // before the install intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A one-element array lets the lambda keep the intent it takes; `started()` removes it, so
        // calling it again after the wait would give null.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = started(me)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install step is a view intent typed with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void lawyerAppIsOpenedWhenInstalled() {
        signIn();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = LAWYER_APP;
        // The installed package alone is not enough: the launcher query below must also resolve to
        // an activity, here `LAWYER_APP + ".Main"`.
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = LAWYER_APP;
        launcher.activityInfo.name = LAWYER_APP + ".Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(LAWYER_APP), launcher);
        UserActivity3 me = MainService.getPersonalActivity();
        click(me, R.id.ll_examine);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否跳转律师端", shadowOf(dialog).getTitle().toString());
        drain(me);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LAWYER_APP + ".Main", startedName(me));
    }

    /** The older Me screen, started by nothing, still works when started. */
    @Test
    public void personalScreenShowsAccountAndOpensRows() {
        signIn();
        PersonalActivity p = start(PersonalActivity.class);
        waitUntil(() -> text(p, R.id.dl_tv).equals("示例用户"));
        ListView list = p.findViewById(R.id.personal_list);
        // List items are maps; the `content` value of item 0 is the membership status and of item
        // 1 the wallet balance.
        assertEquals("已激活", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
        assertEquals("￥500.00", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("content"));
        drain(p);
        // Position 6 is the collection row in this list.
        list.performItemClick(null, 6, 6);
        assertEquals(MyCollectionActivity.class.getName(), startedName(p));
        click(p, R.id.rl_login);
        assertEquals(EditActivity.class.getName(), startedName(p));
    }

    /** The older Me screen: an address answer that is not JSON (a Wi-Fi sign-in page) downloads nothing. */
    @Test
    public void personalScreenLawyerAppAnswerThatIsNotJson() throws Exception {
        signIn();
        PersonalActivity p = start(PersonalActivity.class);
        quiet();
        ((ListView) p.findViewById(R.id.personal_list)).performItemClick(null, 7, 7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载律师端", shadowOf(dialog).getTitle().toString());
        notJson();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        quiet();
        // No service was started, so nothing is downloaded.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
