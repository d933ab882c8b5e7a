/*
 * Tests for the notice rows of the Messages tab. openNotice signs in, waits until the row with the
 * given title shows the expected last text, and taps it. It then opens the started intent through
 * ImBase.open, so that activity is destroyed after the test. The system-message list must hold two
 * entries with a one-character photo and a time to the minute. A reply on the message board must
 * open MsgDetailsActivity with question id "1".
 */
package com.w2893097678.zaz.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;
import com.w2893097678.zaz.main.activity.message.system.SystemActivity;
import com.w2893097678.zaz.main.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SystemMessagesTest extends ImBase {

    /** The notice row of the Messages tab once msg/sysmsg has answered, tapped: the SystemActivity it starts. */
    private SystemActivity openNotice(String title, String content) {
        messagesTab(signIn());
        ExpandableListView list = MainService.getMessageActivity().findViewById(R.id.elv_message);
        // The waiting happens here because the row's last text is filled only after msg/sysmsg has
        // answered.
        waitUntil(() -> content.equals(text(rowWith(list, title), R.id.item_tv2)));
        rowWith(list, title).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(SystemActivity.class, intent);
    }

    @Test
    public void systemMessagesFromTheServerAreListed() {
        SystemActivity system = openNotice("系统消息", "欢迎使用示例法律服务平台");
        assertEquals("系统消息", text(system.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = system.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View row = rowWith(list, "律师在线咨询服务已开通");
        // The photo text is the single character "系". The time is shown as "2023-11-16 06:13", to
        // the minute.
        assertEquals("系", text(row, R.id.tv_photo));
        assertEquals("2023-11-16 06:13", text(row, R.id.tv_time));
    }

    @Test
    public void boardReplyOpensItsQuestion() {
        SystemActivity board = openNotice("留言咨询", "李华回答了您的问题");
        assertEquals("留言咨询", text(board.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = board.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = rowWith(list, "李华回答了您的问题，您可以点此 查看详情");
        assertNotNull(row);
        // The tap goes to the tv_context text, not to the row. The started intent is read from the
        // board activity's own shadow, not from the application's.
        row.findViewById(R.id.tv_context).performClick();
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(MsgDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
    }
}
