package com.w2893097678.zaz.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.w2893097678.zaz.AppTest;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/** Sign-in to the app and the IM stand-in, lawyers' messages, and views found by their text. */
abstract class ImBase extends AppTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @org.junit.After
    public void closeOpened() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** The demo user signed in; LoginController has signed "fwy1" in to the IM. */
    protected MainActivity signInIM() {
        MainActivity main = signIn();
        waitUntil(() -> JMessageClient.getMyInfo() != null && "fwy1".equals(JMessageClient.getMyInfo().getUserName()));
        return main;
    }

    /** Opens a chat the way "my lawyers" does; closed (destroyed) after the test. */
    protected ChatActivity openChat(String lawyerId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userName", name).putExtra("face", "").putExtra("id", lawyerId).putExtra("order", "my");
        return open(ChatActivity.class, intent);
    }

    protected <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A text the lawyer-app user "lsd" + id sends to this user, as the IM receives it (counted unread on its chat). */
    protected static Message lawyerSays(String lawyerId, String text) {
        TextContent content = new TextContent(text);
        content.setStringExtra("userID", "lsd" + lawyerId);
        content.setStringExtra("nickName", "律师" + lawyerId);
        content.setStringExtra("avatar", "");
        content.setStringExtra("orderNo", "");
        Message m = new Message(new UserInfo("lsd" + lawyerId, ChatActivity.LAWYER_KEY), JMessageClient.getMyInfo(), content, MessageStatus.receive_success);
        Conversation.createSingleConversation("lsd" + lawyerId, ChatActivity.LAWYER_KEY).receive(m);
        return m;
    }

    /** Lays the list out (on a tall screen) and returns the child (directly under it) holding a TextView with this text. */
    protected static View rowWith(ViewGroup list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    protected static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    protected static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static MainActivity messagesTab(MainActivity main) {
        click(main, R.id.lay_message_page);
        return main;
    }
}
