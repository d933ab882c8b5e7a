/*
 * Robolectric tests of profile editing, reached from the Me tab. Nickname, sex and area changes
 * are saved when leaving with back: to the server record, to the JMessage profile and to the Me
 * tab. Back is refused with an empty nickname and closes at once when nothing changed. An avatar
 * taken from the gallery and then from the camera is uploaded each time, and the last face path
 * ends up in the stored preferences.
 */
package com.w2893097678.zaz.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.user.EditActivity;
import com.w2893097678.zaz.main.activity.user.UserActivity3;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends UserScreens {

    /**
     * Waits for the IM user info as well as the name, because the save test later reads the
     * nickname from `JMessageClient`.
     */
    private UserActivity3 signedInMe() {
        signIn();
        UserActivity3 me = MainService.getPersonalActivity();
        waitUntil(() -> JMessageClient.getMyInfo() != null && text(me, R.id.tv_name).equals("示例用户"));
        return me;
    }

    /**
     * Taps a view in the most recent dialog, such as `tv_xc` for the gallery, `tv_xj` for the
     * camera or `tv_woman` for the sex choice.
     */
    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void nicknameSexAndAreaAreSavedToServerImAndMeTab() {
        UserActivity3 me = signedInMe();
        drain(me);
        click(me, R.id.tv_edit);
        EditActivity edit = next(me, EditActivity.class);
        assertEquals("男", text(edit, R.id.tv_sex));
        type(edit, R.id.et_nickname, "小王");
        click(edit, R.id.ll_sex);
        tapInDialog(R.id.tv_woman);
        click(edit, R.id.ll_address);
        // Confirms the area picker by its button text, accepting the selection it opens with.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("北京市-北京市-东城区", text(edit, R.id.tv_address));
        // There is no separate save button: back sends the changes, and the server record is read
        // only after the screen is finishing.
        click(edit, R.id.iv_back);
        waitUntil(edit::isFinishing);
        JsonObject u = server.user("13800000000");
        assertEquals("小王", u.get("nickname").getAsString());
        // Choosing "woman" is stored as sex "0".
        assertEquals("0", u.get("sex").getAsString());
        assertEquals("北京市-北京市-东城区", u.get("detail").getAsString());
        assertEquals("110101", u.get("area").getAsString());
        assertEquals("小王", JMessageClient.getMyInfo().getNickname());
        waitUntil(() -> text(me, R.id.tv_name).equals("小王"));
    }

    @Test
    public void backNeedsANicknameAndLeavesAtOnceWithoutChanges() {
        signedInMe();
        EditActivity edit = start(EditActivity.class);
        // With an empty nickname, back only shows a toast and the screen stays open.
        type(edit, R.id.et_nickname, "");
        click(edit, R.id.iv_back);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_nickname, "示例用户");
        click(edit, R.id.iv_back);
        // With the nickname unchanged, back finishes at once, with no wait needed.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void avatarFromGalleryAndCameraIsUploaded() throws IOException {
        UserActivity3 me = signedInMe();
        EditActivity edit = start(EditActivity.class);
        drain(edit);
        click(edit, R.id.ll_photo);
        tapInDialog(R.id.tv_xc);
        Intent pick = started(edit);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String first = face();
        assertTrue(first.startsWith("/img/up"));
        // Clearing toasts makes the next wait see the second upload's toast, not the first one's.
        ShadowToast.reset();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera capture needs mounted external storage as well as the camera permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, DCIM lies under the external storage root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // An activity must resolve for the capture intent; without it the camera choice would find
        // no app to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(edit, R.id.ll_photo);
        tapInDialog(R.id.tv_xj);
        Intent capture = started(edit);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names its output URI, so the picture bytes are registered under that
        // URI and the result carries no data, as a camera writing to `EXTRA_OUTPUT` returns.
        shadowOf(edit.getContentResolver()).registerInputStream(out, new FileInputStream(picture()));
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second upload gives a new face path on the server.
        assertFalse(face().equals(first));

        click(edit, R.id.iv_back);
        // After back, the stored avatar preference ends with the server's latest face path.
        waitUntil(() -> pref("headportrait").endsWith(face()));
    }

    private String face() {
        return server.user("13800000000").get("face").getAsString();
    }
}
