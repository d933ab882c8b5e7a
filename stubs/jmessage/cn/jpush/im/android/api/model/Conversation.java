// Stand-in for JMessage's Conversation: a single chat of the logged-in local account with another user, kept in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final UserInfo owner, target;
    private final List<Message> messages = new ArrayList<>();
    private int unread;
    private String extra = "";

    /** Stand-in constructor: owner's chat with target (JMessageClient keeps them). */
    public Conversation(UserInfo owner, UserInfo target) {
        this.owner = owner;
        this.target = target;
    }

    /** The logged-in account's chat with username of appKey, made when missing; null when no one is logged in. */
    public static Conversation createSingleConversation(String username, String appKey) {
        return JMessageClient.conversation(username, appKey, true);
    }

    public String getTargetId() {
        return target.getUserName();
    }

    public String getTargetAppKey() {
        return target.getAppKey();
    }

    public String getExtra() {
        return extra;
    }

    public boolean updateConversationExtra(String extra) {
        this.extra = extra == null ? "" : extra;
        return true;
    }

    /** A new message from the owner to the target, added to this chat; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        Message m = new Message(owner, target, content, MessageStatus.created);
        messages.add(m);
        return m;
    }

    /** Stand-in: adds a message the owner received and counts it unread. */
    public void receive(Message message) {
        messages.add(message);
        unread++;
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** The latest message as one line: its text, or [图片] / [语音] / [视频]; empty without messages. */
    public String getLatestText() {
        if (messages.isEmpty()) return "";
        MessageContent c = messages.get(messages.size() - 1).getContent();
        if (c instanceof TextContent) return ((TextContent) c).getText();
        if (c instanceof ImageContent) return "[图片]";
        if (c instanceof VoiceContent) return "[语音]";
        return c instanceof VideoContent ? "[视频]" : "";
    }

    public int getUnReadMsgCnt() {
        return unread;
    }

    public boolean resetUnreadCount() {
        unread = 0;
        return true;
    }
}
