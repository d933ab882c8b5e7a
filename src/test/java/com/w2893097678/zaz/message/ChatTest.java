/*
 * Robolectric tests of ChatActivity with the JMessage IM client. They cover sending text with an
 * emoji, hold-to-talk voice, an album picture and a video, a lawyer's incoming message, resending
 * a failed message, and a notification tap. Tests sign in through ImBase.signInIM and open a chat
 * with openChat, which is destroyed after each test. Results are read in two places: the single
 * conversation "lsd" + lawyer id under ChatActivity.LAWYER_KEY, through sent and last, and the
 * rendered list, through rowWith and shown. The main looper is idled after sends and results so
 * that posted work has finished before anything is asserted.
 */
package com.w2893097678.zaz.message;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.message.LoginController;
import com.w2893097678.zaz.main.activity.message.NotificationClickEventReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ImBase {

    private static List<Message> sent(String lawyerId) {
        return JMessageClient.getSingleConversation("lsd" + lawyerId, ChatActivity.LAWYER_KEY).getAllMessage();
    }

    /**
     * Returns the newest message of the lawyer's conversation. An empty conversation makes
     * all.get(-1) throw IndexOutOfBoundsException.
     */
    private static Message last(String lawyerId) {
        List<Message> all = sent(lawyerId);
        return all.get(all.size() - 1);
    }

    /**
     * The emoji grid is laid out first so that child 0, the first key, exists and can be tapped.
     * The input field's current text, which now holds the emoji, is read and extended. The sent
     * text is therefore "😀你好". The test also checks that the send succeeded, that no retry icon
     * shows and that the field is emptied.
     */
    @Test
    public void sendsTextWithAnEmojiFromThePanel() {
        signInIM();
        ChatActivity chat = openChat("2", "李华");
        click(chat, R.id.tv_emoji);
        RecyclerView emoji = chat.findViewById(R.id.rv_emoji);
        layOut(emoji);
        View key = emoji.getChildAt(0);
        assertNotNull("emoji key shows no picture", ((ImageView) key).getDrawable());
        key.performClick();
        type(chat, R.id.et_text, text(chat.getWindow().getDecorView(), R.id.et_text) + "你好");
        click(chat, R.id.tv_submit);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("😀你好", ((TextContent) last("2").getContent()).getText());
        assertEquals(MessageStatus.send_success, last("2").getStatus());
        View row = rowWith(chat.findViewById(R.id.list), "😀你好");
        assertFalse(shown(row, R.id.iv_again));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_text));
    }

    /**
     * RECORD_AUDIO is granted before the chat opens. The first press is released at once and must
     * only toast "说话时间太短". The final count of before + 1 proves that this short press sent
     * nothing.
     */
    @Test
    public void holdToTalkSendsVoiceOfAtLeastASecond() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        signInIM();
        ChatActivity chat = openChat("2", "李华");
        click(chat, R.id.tv_voice);
        View speak = chat.findViewById(R.id.tv_speak);
        int before = sent("2").size();
        touch(speak, MotionEvent.ACTION_DOWN);
        touch(speak, MotionEvent.ACTION_UP);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        touch(speak, MotionEvent.ACTION_DOWN);
        // Advancing the main looper's clock by 2100 ms holds the button for about 2.1 s. The voice
        // message records a duration of 2, and its row shows "2''".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        touch(speak, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, sent("2").size());
        assertEquals(2, ((VoiceContent) last("2").getContent()).getDuration());
        assertTrue(shown(rowWith(chat.findViewById(R.id.list), "2''"), R.id.ll_sound));
    }

    /**
     * Down time and event time are both now, at point (10, 10) with no meta state. Each call sends
     * one event of the given action.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /**
     * The picture is chosen from the album entry tv_xc of the dialog. It is answered with the
     * bytes of a PNG file from the app's drawables. The video is answered with a short byte
     * payload. Afterwards the last list child must show the video frame and the one before it the
     * photo.
     */
    @Test
    public void sendsAPictureFromTheAlbumAndAVideo() throws Exception {
        signInIM();
        ChatActivity chat = openChat("2", "李华");
        click(chat, R.id.tv_more);
        click(chat, R.id.tv_picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xc).performClick();
        pick(chat, 3001, Uri.parse("content://media/external/images/1"), java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/res/drawable-hdpi/emoji_0.png")));
        assertTrue(last("2").getContent() instanceof ImageContent);

        click(chat, R.id.tv_video);
        pick(chat, 3002, Uri.parse("content://media/external/video/1"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        assertTrue(last("2").getContent() instanceof VideoContent);
        assertEquals(MessageStatus.send_success, last("2").getStatus());
        RecyclerView list = chat.findViewById(R.id.list);
        layOut(list);
        View videoRow = list.getChildAt(list.getChildCount() - 1);
        assertTrue(shown(videoRow, R.id.rl_video));
        assertTrue(shown(list.getChildAt(list.getChildCount() - 2), R.id.iv_photo));
    }

    /** Answers the picker the chat started for requestCode with a file of these bytes. */
    private static void pick(Activity chat, int requestCode, Uri uri, byte[] bytes) {
        // Takes the latest startActivityForResult intent, which has to be a plain
        // ACTION_GET_CONTENT request.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        // Registering the bytes under uri lets the chat read the file through its content resolver
        // when the result names that uri.
        shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * lawyerSays stores the message in conversation lsd3. The receiver is then called directly as
     * the IM would call it. The message must appear as a view-type 1 row, and the unread count
     * must be 0 because this chat is open.
     */
    @Test
    public void lawyersMessageShowsInTheOpenChatAsItArrives() {
        signInIM();
        ChatActivity chat = openChat("3", "王律师");
        new NotificationClickEventReceiver(RuntimeEnvironment.getApplication()).onEvent(new MessageEvent(lawyerSays("3", "请上传合同照片")));
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowWith(chat.findViewById(R.id.list), "请上传合同照片");
        assertNotNull(row);
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.list)).getChildViewHolder(row).getItemViewType());
        assertEquals(0, JMessageClient.getSingleConversation("lsd3", ChatActivity.LAWYER_KEY).getUnReadMsgCnt());
    }

    @Test
    public void failedMessageIsResentFromItsErrorIcon() {
        signInIM();
        ChatActivity chat = openChat("2", "李华");
        // Logging out of the IM before sending makes the send fail. That produces the failure
        // toast and a visible iv_again icon.
        JMessageClient.logout();
        type(chat, R.id.et_text, "在吗");
        click(chat, R.id.tv_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送失败，点击图标重新发送", ShadowToast.getTextOfLatestToast());
        View row = rowWith(chat.findViewById(R.id.list), "在吗");
        assertTrue(shown(row, R.id.iv_again));

        // The IM sign-in is redone, and the test waits until it has finished. Only then is the
        // resend confirmed through the "重新发送？" dialog's positive button, so the message ends as
        // send_success with its icon hidden.
        LoginController.danli(chat).loginJiGuang(chat);
        waitUntil(() -> JMessageClient.getMyInfo() != null);
        row.findViewById(R.id.iv_again).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("重新发送？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageStatus.send_success, last("2").getStatus());
        assertFalse(shown(rowWith(chat.findViewById(R.id.list), "在吗"), R.id.iv_again));
    }

    /**
     * A notification tap starts two activities on the application, in order. The first is the chat
     * intent, with order "my". The second is MainActivity with page "3", and the pager moves to
     * item 3. Opening the first intent shows the title "律师4", taken from the message's nickName
     * extra.
     */
    @Test
    public void notificationTapOpensTheMessagesTabAndItsChat() {
        MainActivity main = signInIM();
        Message m = lawyerSays("4", "明天上午十点开庭");
        new NotificationClickEventReceiver(RuntimeEnvironment.getApplication()).onEvent(new NotificationClickEvent(m));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("my", intent.getStringExtra("order"));
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("3", tab.getStringExtra("page"));
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpage)).getCurrentItem());
        ChatActivity chat = open(ChatActivity.class, intent);
        assertEquals("律师4", text(chat.getWindow().getDecorView(), R.id.tv_title));
        assertNotNull(rowWith(chat.findViewById(R.id.list), "明天上午十点开庭"));
    }
}
