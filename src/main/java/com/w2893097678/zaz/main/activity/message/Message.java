/*
 * Static holders for the current MessageActivity and ChatActivity; NotificationClickEventReceiver
 * reads the chat one to decide whether an incoming message goes to the open chat or to the unread
 * count.
 */
package com.w2893097678.zaz.main.activity.message;

import com.w2893097678.zaz.main.activity.MessageActivity;

public class Message {
    private static MessageActivity messageActivity;
    private static ChatActivity activity;

    public static MessageActivity getMessageActivity() {
        return messageActivity;
    }

    public static void setMessageActivity(MessageActivity messageActivity) {
        Message.messageActivity = messageActivity;
    }

    public static ChatActivity getActivity() {
        return activity;
    }

    public static void setActivity(ChatActivity activity) {
        Message.activity = activity;
    }
}
