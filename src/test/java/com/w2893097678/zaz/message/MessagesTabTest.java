/*
 * Tests of the Messages tab in MainActivity. They cover a lawyer's message raising the tab's
 * unread badge and its row opening the chat, a lawyer who writes first being named from the
 * message, and notice dates. A direct adapter test checks a row view reused across groups. The
 * list is read from the activity that MainService.getMessageActivity returns. Incoming messages
 * reach the app through NotificationClickEventReceiver.onEvent with a MessageEvent built by
 * lawyerSays.
 */
package com.w2893097678.zaz.message;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.MessageExpandableListAdapter;
import com.w2893097678.zaz.main.Bean.MessageChildBean;
import com.w2893097678.zaz.main.Bean.MessageParentBean;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.message.NotificationClickEventReceiver;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import cn.jpush.im.android.api.event.MessageEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTabTest extends ImBase {

    /**
     * The chat with lawyer 1 is opened as "张明" and closed again before any message arrives. The
     * later message must raise both the tab badge and the row count to "1". Tapping the row must
     * start ChatActivity with id "1" and userName "张明", after which both the badge and the row
     * count must be hidden.
     */
    @Test
    public void lawyerMessageCountsOnTabAndItsRowOpensTheChat() {
        MainActivity main = messagesTab(signInIM());
        openChat("1", "张明");
        closeOpened();
        new NotificationClickEventReceiver(RuntimeEnvironment.getApplication()).onEvent(new MessageEvent(lawyerSays("1", "您好，合同已看过")));
        waitUntil(() -> main.findViewById(R.id.tv_count_message).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_count_message));

        ExpandableListView list = MainService.getMessageActivity().findViewById(R.id.elv_message);
        View row = rowWith(list, "张明");
        assertEquals("您好，合同已看过", text(row, R.id.item_tv2));
        assertEquals("1", text(row, R.id.tv_message_count));
        row.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("张明", intent.getStringExtra("userName"));
        waitUntil(() -> main.findViewById(R.id.tv_count_message).getVisibility() == View.GONE);
        assertFalse(shown(rowWith(list, "张明"), R.id.tv_message_count));
    }

    /** A lawyer who writes first is named as their message names them; notices show dates. */
    @Test
    public void lawyerWhoWritesFirstIsNamedAndNoticesAreDated() {
        // Lawyer 8 has no chat opened beforehand, so the row and the chat title have to take "律师8"
        // from the message's nickName extra. The "留言咨询" notice time must match a dotted date such
        // as "2023.11.16".
        MainActivity main = messagesTab(signInIM());
        new NotificationClickEventReceiver(RuntimeEnvironment.getApplication()).onEvent(new MessageEvent(lawyerSays("8", "您好")));
        waitUntil(() -> main.findViewById(R.id.tv_count_message).getVisibility() == View.VISIBLE);
        ExpandableListView list = MainService.getMessageActivity().findViewById(R.id.elv_message);
        waitUntil(() -> text(rowWith(list, "留言咨询"), R.id.item_time).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        rowWith(list, "律师8").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("律师8", intent.getStringExtra("userName"));
        assertEquals("律师8", text(open(ChatActivity.class, intent), R.id.tv_title));
    }

    /**
     * The adapter is built directly with a notice group and a chat group. The chat row hides
     * item_time. Its view is then passed back as the reused view for the notice, which must show
     * item_time again with "2023-11-16".
     */
    @Test
    public void noticeRowDrawnOverAChatRowShowsItsTime() {
        MessageChildBean notice = new MessageChildBean(), chat = new MessageChildBean();
        notice.setTitle("系统消息");
        notice.setTime("2023-11-16");
        chat.setTitle("张明");
        MessageExpandableListAdapter adapter = new MessageExpandableListAdapter(Arrays.asList(
                new MessageParentBean("消息通知", Collections.singletonList(notice)),
                new MessageParentBean("我的律师", Collections.singletonList(chat))), RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getChildView(1, 0, true, null, parent);
        assertFalse(shown(row, R.id.item_time));
        row = adapter.getChildView(0, 0, true, row, parent);
        assertTrue(shown(row, R.id.item_time));
        assertEquals("2023-11-16", text(row, R.id.item_time));
    }
}
