/*
 * Exercises the reward question board. It covers listing questions, filtering them by region and
 * by class, the class grid, posting a question that costs coins, and the answers screen with
 * adopting and follow-up questions. Most tests reach the board through board(). That helper signs
 * in, waits for the coin balance, opens the board from the tools screen and waits for two
 * questions. Other helpers find the first view of a type depth-first, drive the picker dialog by
 * child position, and idle the main looper for one short step so new rows are laid out before
 * their text is read. After actions that change data, the server's stored user is checked
 * directly.
 */
package com.w2893097678.zaz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.w2893097678.zaz.main.activity.home.gj.AfreeconsultationActivity;
import com.w2893097678.zaz.main.activity.home.gj.MsgClassActivity;
import com.w2893097678.zaz.main.activity.home.gj.RewardSquareActivity;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;
import com.w2893097678.zaz.main.activity.home.gj.msg.ReleaseMsgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Question board: questions by class and region, choosing a class, posting with a reward, answers, adopting, asking again. */
public class QuestionBoardTest extends AppTest {

    /**
     * Depth-first, preorder search. It returns v itself if v matches, otherwise the first match
     * among the children in index order, or null if nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * The id names a container around the list, so the RecyclerView is searched for inside it.
     */
    private static RecyclerView list(Activity a, int id) {
        return find(a.findViewById(id), RecyclerView.class);
    }

    /** Turns the wheels of the picker shown last (only those given) and taps 确定. */
    private static void pick(int... values) {
        // Assumes the dialog content's first child holds a title bar at index 0 and the wheels at
        // index 1. In the title bar, index 2 is the confirm button.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Wheel i gets values[i], and wheels past values.length keep their position.
        // NumberPicker.setValue does not fire the change listener, so only the confirm tap passes
        // the values on.
        for (int i = 0; i < values.length; i++) ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(i)).setValue(values[i]);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Lets a frame pass, so lists lay out their new rows. */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Returns true so it can be chained with && inside waitUntil conditions, which idles on
        // every poll.
        return true;
    }

    private static String laidOutText(View row, int id) {
        // Idles one step before reading, so a row that was just bound shows its new text.
        frame();
        return text(row, id);
    }

    private RewardSquareActivity board() {
        // signIn() returns the main activity, whose manager holds the tools-tab activity used to
        // open the board.
        Activity tool = signIn().getManager().getActivity("ToolActivity");
        // Waiting for the coin preference to read 1000 ensures the signed-in profile is stored
        // before the board opens.
        waitUntil(() -> "1000".equals(pref("coin")));
        click(tool, R.id.rl_msg);
        RewardSquareActivity board = next(tool, RewardSquareActivity.class);
        waitUntil(() -> list(board, R.id.plm_recycler).getAdapter().getItemCount() == 2);
        return board;
    }

    @Test
    public void questionsByRegionAndClass() {
        RewardSquareActivity board = board();
        RecyclerView rows = list(board, R.id.plm_recycler);
        // Row 0's reward label is built from the question's reward amount, 10 here.
        assertEquals("赏金 10法币", laidOutText(rows.getChildAt(0), R.id.tv_fabi));

        click(board, R.id.ll_address);
        synchronized (server) {
            pick(4, 0, 1);   // 四川省 成都市 武侯区
            frame();
            assertEquals(0, rows.getChildCount());   // no old row left to tap while the list reloads
        }
        // The chosen region holds exactly one question.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("离婚时孩子抚养权怎么判？", laidOutText(rows.getChildAt(0), R.id.tv_content));

        click(board, R.id.ll_class);
        RecyclerView classes = board.findViewById(R.id.recycle);
        // All four class tiles must be laid out before the second one can be tapped.
        waitUntil(() -> frame() && classes.getChildCount() == 4);
        classes.getChildAt(1).findViewById(R.id.tv_good).performClick();   // 劳动纠纷
        // No question is in that class, and picking a class closes the class panel.
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, board.findViewById(R.id.layout_class).getVisibility());
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        // Reads the server's private questions array by reflection so that extra entries can be
        // added before the board loads.
        java.lang.reflect.Field f = server.getClass().getDeclaredField("questions");
        f.setAccessible(true);
        JsonArray all = (JsonArray) f.get(server);
        // Adds ten copies of the first question, with ids 10 to 19, to the two already there.
        for (int i = 0; i < 10; i++) {   // twelve questions: two pages
            // deepCopy gives each added entry its own object, so setting its id leaves the
            // original unchanged.
            JsonObject q = all.get(0).getAsJsonObject().deepCopy();
            q.addProperty("id", "1" + i);
            all.add(q);
        }
        RewardSquareActivity board = start(RewardSquareActivity.class);
        RecyclerView rows = list(board, R.id.plm_recycler);
        waitUntil(() -> frame() && rows.getAdapter().getItemCount() == 10);
        offline();
        // Scrolling far past the end reaches the bottom and asks for page 2, which fails after
        // offline().
        rows.scrollBy(0, 100000);
        quiet();
        System.setProperty("zaz.server", server.url());
        // A small scroll back up first, so the next scroll is a fresh arrival at the bottom.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);   // page 2 again, not page 3
        // 12 is the first page's 10 plus the 2 on page 2. Asking for page 3 instead would add none
        // and leave the count at 10.
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void chooseAClassForTheBoard() {
        // Opens the class grid. Tapping the second tile must start AfreeconsultationActivity with
        // that class's id and name, read from the started intent without launching it.
        MsgClassActivity classes = start(MsgClassActivity.class, new Intent().putExtra("name", "留言咨询"));
        RecyclerView grid = classes.findViewById(R.id.recycle_all);
        waitUntil(() -> frame() && grid.getChildCount() == 4);
        grid.getChildAt(1).performClick();
        Intent i = shadowOf(classes).getNextStartedActivity();
        assertEquals(AfreeconsultationActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("industry_id"));
        assertEquals("劳动纠纷", i.getStringExtra("name"));
    }

    @Test
    public void postAQuestionWithAReward() {
        RewardSquareActivity board = board();
        click(board, R.id.tv_submit);
        ReleaseMsgActivity post = next(board, ReleaseMsgActivity.class);
        // The posting screen preselects 婚姻家庭 once classes arrive.
        waitUntil(() -> "婚姻家庭".equals(((TextView) post.findViewById(R.id.tv_class)).getText().toString()));
        click(post, R.id.ll_class);
        // Sets the single wheel to index 1, the second class.
        pick(1);
        assertEquals("劳动纠纷", ((TextView) post.findViewById(R.id.tv_class)).getText().toString());
        type(post, R.id.et_msg, "房东不退押金怎么办？");
        type(post, R.id.et_money, "30");
        click(post, R.id.tv_release);
        waitUntil(post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // 1000 minus the reward of 30 gives 970, so the reward is charged to the server-side coin
        // balance when the question is posted.
        assertEquals("970", server.user("13800000000").get("coin").getAsString());

        // Delivers result code 1000 to the board as if the posting screen had returned. The board
        // must then reload and list the new question first, among three.
        shadowOf(board).receiveResult(new Intent(board, ReleaseMsgActivity.class), 1000, null);
        RecyclerView rows = list(board, R.id.plm_recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("房东不退押金怎么办？", laidOutText(rows.getChildAt(0), R.id.tv_content));
        assertEquals("赏金 30法币", laidOutText(rows.getChildAt(0), R.id.tv_fabi));
        assertEquals("劳动纠纷", laidOutText(rows.getChildAt(0), R.id.tv_class));
    }

    @Test
    public void postingChecksTextAndCoins() {
        signIn();
        waitUntil(() -> "1000".equals(pref("coin")));
        ReleaseMsgActivity post = start(ReleaseMsgActivity.class);
        // Each case is {text, reward, expected toast}: empty text, empty reward, a reward of 4
        // below the minimum of 5, and 1001 above the 1000-coin balance.
        String[][] cases = {{"", "10", "问题描述不能为空"}, {"问题", "", "填写法币不能为空"},
                {"问题", "4", "法币不能低于5法币"}, {"问题", "1001", "法币不足"}};
        for (String[] c : cases) {
            type(post, R.id.et_msg, c[0]);
            type(post, R.id.et_money, c[1]);
            click(post, R.id.tv_release);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A rejected case must neither close the screen nor charge any coins.
        assertFalse(post.isFinishing());
        assertEquals("1000", server.user("13800000000").get("coin").getAsString());
    }

    /**
     * Taps the given board row and waits until the detail has laid out the expected number of
     * answers.
     */
    private MsgDetailsActivity open(RewardSquareActivity board, int row, int answers) {
        list(board, R.id.plm_recycler).getChildAt(row).performClick();
        MsgDetailsActivity d = next(board, MsgDetailsActivity.class);
        waitUntil(() -> frame() && list(d, R.id.rv_list).getChildCount() == answers);
        return d;
    }

    @Test
    public void answersAdoptAndAskAgain() {
        // Row 1 opens a question with two answers whose adopt buttons are shown.
        MsgDetailsActivity d = open(board(), 1, 2);
        assertEquals("赏金20法币", ((TextView) d.findViewById(R.id.item_priceTv)).getText().toString());
        RecyclerView answers = list(d, R.id.rv_list);
        assertEquals("2023-11-15 07:13", laidOutText(answers.getChildAt(0), R.id.tv_time));
        assertEquals(View.VISIBLE, answers.getChildAt(1).findViewById(R.id.tv_adopt).getVisibility());

        // Adopting the first answer marks it with rotateTv and hides its adopt button. It also
        // offers a follow-up question on that answer only.
        answers.getChildAt(0).findViewById(R.id.tv_adopt).performClick();
        // Waits for the rebind and requires both rows, so a half-refreshed list is not read.
        waitUntil(() -> frame() && answers.getChildCount() == 2 && answers.getChildAt(0).findViewById(R.id.rotateTv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, answers.getChildAt(0).findViewById(R.id.tv_adopt).getVisibility());
        assertEquals(View.VISIBLE, answers.getChildAt(0).findViewById(R.id.tv_question).getVisibility());
        assertEquals(View.GONE, answers.getChildAt(1).findViewById(R.id.tv_question).getVisibility());

        answers.getChildAt(0).findViewById(R.id.tv_question).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_question)).setText("仲裁需要多长时间？");
        ask.findViewById(R.id.tv_question).performClick();
        // The dialog closes once the follow-up is sent. The answer then shows its follow-up
        // section, whose nested list holds the new question.
        waitUntil(() -> !ask.isShowing());
        waitUntil(() -> frame() && answers.getChildCount() == 2 && answers.getChildAt(0).findViewById(R.id.ll_question).getVisibility() == View.VISIBLE);
        RecyclerView zhui = answers.getChildAt(0).findViewById(R.id.recycler);
        assertEquals("仲裁需要多长时间？", laidOutText(zhui.getChildAt(0), R.id.tv_answer));
        // Only the timestamp's format is checked, because it is set when the follow-up is posted.
        org.junit.Assert.assertTrue(text(zhui.getChildAt(0), R.id.tv_time).matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void othersQuestionsCannotBeAdopted() {
        RewardSquareActivity board = board();
        assertEquals("2023-11-16 07:13", laidOutText(list(board, R.id.plm_recycler).getChildAt(0), R.id.tv_time));
        MsgDetailsActivity d = open(board, 0, 1);
        View answer = list(d, R.id.rv_list).getChildAt(0);
        assertEquals(View.GONE, answer.findViewById(R.id.tv_adopt).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.tv_question).getVisibility());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.rotateTv).getVisibility());
    }
}
