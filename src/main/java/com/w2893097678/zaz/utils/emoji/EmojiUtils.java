package com.w2893097678.zaz.utils.emoji;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情: plain unicode emoji, drawn by the system font in text.
 */
public class EmojiUtils {
    private static final String[] EMOJI = {
            "😀", "😁", "😂", "😊", "😍", "😘", "😜", "😎", "😏", "😒",
            "😔", "😢", "😭", "😡", "😱", "😴", "🤔", "👍", "👎", "👏",
            "🙏", "💪", "👌", "✌", "❤", "💔", "🌹", "🎉", "☕", "🍺"};

    /**
     * The panel's keys: every emoji, then the delete key. Emoji key i shows drawable "emoji_" + i,
     * a picture of EMOJI[i]; the delete key shows the system's delete icon.
     */
    public static List<Emoji> getEmojiList(Context ctx) {
        List<Emoji> list = new ArrayList<>();
        for (int i = 0; i < EMOJI.length; i++) {
            list.add(new Emoji(EMOJI[i], ctx.getResources().getIdentifier("emoji_" + i, "drawable", ctx.getPackageName())));
        }
        list.add(new Emoji(null, android.R.drawable.ic_input_delete));
        return list;
    }

    /**
     * Shows text with its emoji in tv. size (dp) is the emoji size; unicode emoji follow the
     * text size of tv, so it is not needed here.
     */
    public static void showEmojiTextView(Context ctx, TextView tv, String text, int size) {
        tv.setText(text);
    }
}
