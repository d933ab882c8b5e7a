/*
 * Checks the update prompt shown when MainActivity starts, by rewriting the server's version data
 * and watching for the dialog. serveVersion() writes a copy of the data file with new version
 * codes, restarts the server on it and points requests at the new URL. updateDialog() polls the
 * shown dialogs for one holding rb_download. The cases cover an optional update, a forced one, no
 * prompt for the same version, the download through DownloadService ending in an install intent,
 * and the blocking alert when the check cannot reach the network.
 */
package com.w2893097678.zaz;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.upgrade.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import zazserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the main screen's start: home/version against the app's version code 68. */
public class UpdateTest extends AppTest {

    /** Restarts the server with a data file whose android_user version has these codes. */
    private void serveVersion(String versionCode, String updateCode) throws Exception {
        // Reads the data file and changes only the android_user version entry, so everything else
        // is served as before.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject v = data.getAsJsonObject("version").getAsJsonObject("android_user");
        v.addProperty("version", "3.2.0");
        v.addProperty("version_code", versionCode);
        v.addProperty("update_code", updateCode);
        v.addProperty("content", "修复了一些问题");
        // Writes to a temp file deleted at JVM exit, so the shared data file is never changed.
        Path file = Files.createTempFile("zaz", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops before a new one starts. zaz.data is set only around the start
        // call, and the finally clears it even if start throws, so later servers get the default
        // data.
        server.stop();
        System.setProperty("zaz.data", file.toString());
        try {
            // Port 0 lets the system pick a free port, which is why the URL is read back
            // afterwards.
            server = StubServer.start(0);
        } finally {
            System.clearProperty("zaz.data");
        }
        // Points requests at the restarted server, whose port has changed.
        System.setProperty("zaz.server", server.url());
    }

    /** The update dialog once shown, or null within the given real time. */
    private static Dialog updateDialog(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Each pass calls waitUntil with a condition that is already true, then scans the shown
        // dialogs. The update dialog is the showing one that contains rb_download.
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.rb_download) != null) return d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // A version code of 69 is above 68, so the update is offered. An update_code of 0 is not
        // above 68, so the update stays optional.
        serveVersion("69", "0");
        start(MainActivity.class);
        Dialog dialog = updateDialog(10000);
        assertEquals("示例应用3.2.0", ((TextView) dialog.findViewById(R.id.tv_min_title)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());
        dialog.findViewById(R.id.rb_no_down).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newerUpdateCodeForcesUpdate() throws Exception {
        // An update_code of 69 is above 68, so the update is required: the skip button is gone and
        // the dialog cannot be cancelled.
        serveVersion("69", "69");
        start(MainActivity.class);
        Dialog dialog = updateDialog(10000);
        assertEquals(View.GONE, dialog.findViewById(R.id.rb_no_down).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void sameVersionOffersNothing() {
        start(MainActivity.class);
        // Two seconds with no update dialog count as no offer.
        assertNull(updateDialog(2000));
    }

    @Test
    public void downloadFetchesFileAndAsksToInstall() throws Exception {
        serveVersion("69", "0");
        Application app = RuntimeEnvironment.getApplication();
        // What the system does on bindService: hands over the service's binder.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Registers the service's binder for bindService, so a bind from the app connects to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        start(MainActivity.class);
        Dialog dialog = updateDialog(10000);
        dialog.findViewById(R.id.rb_download).performClick();
        assertFalse(dialog.isShowing());
        // The download tap must start DownloadService.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Idles a second so the service's queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent[] install = new Intent[1];
        waitUntil(() -> {
            // Drains every started activity and keeps the last one with ACTION_VIEW, ignoring the
            // other starts.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk must be written, non-empty, into the app's external downloads folder.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void networkFailureShowsBlockingAlert() {
        offline();
        MainActivity main = start(MainActivity.class);
        // With no network, the check ends in a non-cancelable alert. Its positive button must
        // finish the main activity.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用需要联网后才能使用", shadowOf(alert).getTitle().toString());
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
    }
}
