// Stand-in for JMessage's JMessageClient: IM without a cloud. Accounts (per app key: the manifest meta-data JPUSH_APPKEY
// read by init), conversations and messages live in memory on this device. A message to another local account lands in
// that account's chat with the sender: as a MessageEvent when it is the one logged in, else as an OfflineMessageEvent at
// its next login. Results and events come on the main thread; receivers get events in their public
// onEvent(XxxEvent) / onEventMainThread(XxxEvent) methods.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JMessageClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Keyed by appKey + "/" + user name. */
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<UserInfo, List<Conversation>> conversations = new HashMap<>();
    private static final Map<UserInfo, List<Message>> offline = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static String appKey = "";
    private static UserInfo me;

    public static void init(Context context, boolean msgRoaming) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String key = meta == null ? null : meta.getString("JPUSH_APPKEY");
            appKey = key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            appKey = "";
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void register(String userName, String password, BasicCallback callback) {
        String key = appKey + "/" + userName;
        if (users.containsKey(key)) {
            reply(callback, 898001, "user exist");
            return;
        }
        passwords.put(key, password);
        users.put(key, new UserInfo(userName, appKey));
        reply(callback, 0, "Success");
    }

    /** Logs in (in place of whoever was), then delivers what arrived for the account while it was out. */
    public static void login(String userName, String password, BasicCallback callback) {
        String key = appKey + "/" + userName;
        if (!users.containsKey(key)) {
            reply(callback, 801003, "user not exist");
            return;
        }
        if (!passwords.get(key).equals(password)) {
            reply(callback, 801004, "invalid password");
            return;
        }
        me = users.get(key);
        reply(callback, 0, "Success");
        List<Message> missed = offline.remove(me);
        if (missed == null) return;
        Map<Conversation, List<Message>> byChat = new LinkedHashMap<>();
        for (Message m : missed) {
            Conversation c = conversation(me, m.getFromUser());
            if (!byChat.containsKey(c)) byChat.put(c, new ArrayList<Message>());
            byChat.get(c).add(m);
        }
        for (Map.Entry<Conversation, List<Message>> e : byChat.entrySet()) {
            post(new OfflineMessageEvent(e.getKey(), e.getValue()));
        }
    }

    public static void logout() {
        me = null;
    }

    public static UserInfo getMyInfo() {
        return me;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (me == null) {
            reply(callback, 871300, "Have not logged in");
            return;
        }
        if (field == UserInfo.Field.nickname) me.setNickname(info.getNickname());
        reply(callback, 0, "Success");
    }

    /** No one sees avatars here: a readable file is simply accepted. */
    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (me == null) reply(callback, 871300, "Have not logged in");
        else if (avatar == null || !avatar.canRead()) reply(callback, 871302, "file not found");
        else reply(callback, 0, "Success");
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return conversation(userName, appKey, false);
    }

    public static List<Conversation> getConversationList() {
        return me == null ? null : new ArrayList<>(chats(me));
    }

    /**
     * Marks the message sent (send_fail when no one is logged in) and tells its send-complete callback; a message to a
     * local account is added to that account's chat with the sender.
     */
    public static void sendMessage(Message message) {
        BasicCallback callback = message.getOnSendCompleteCallback();
        if (me == null) {
            message.setStatus(MessageStatus.send_fail);
            reply(callback, 871300, "Have not logged in");
            return;
        }
        message.setStatus(MessageStatus.send_success);
        UserInfo to = users.get(message.getTargetAppKey() + "/" + message.getTargetID());
        if (to != null) {
            Message copy = new Message(message.getFromUser(), to, message.getContent(), MessageStatus.receive_success);
            conversation(to, message.getFromUser()).receive(copy);
            if (to == me) {
                post(new MessageEvent(copy));
            } else {
                if (!offline.containsKey(to)) offline.put(to, new ArrayList<Message>());
                offline.get(to).add(copy);
            }
        }
        reply(callback, 0, "Success");
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    /** Stand-in: the logged-in account's chat with userName of appKey (made when missing if create); null when logged out. */
    public static Conversation conversation(String userName, String appKey, boolean create) {
        if (me == null) return null;
        for (Conversation c : chats(me)) {
            if (c.getTargetId().equals(userName) && c.getTargetAppKey().equals(appKey)) return c;
        }
        if (!create) return null;
        UserInfo other = users.get(appKey + "/" + userName);
        return conversation(me, other != null ? other : new UserInfo(userName, appKey));
    }

    private static List<Conversation> chats(UserInfo owner) {
        if (!conversations.containsKey(owner)) conversations.put(owner, new ArrayList<Conversation>());
        return conversations.get(owner);
    }

    private static Conversation conversation(UserInfo owner, UserInfo other) {
        for (Conversation c : chats(owner)) {
            if (c.getTargetId().equals(other.getUserName()) && c.getTargetAppKey().equals(other.getAppKey())) return c;
        }
        Conversation c = new Conversation(owner, other);
        chats(owner).add(c);
        return c;
    }

    private static void reply(final BasicCallback callback, final int code, final String message) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }

    /** Hands the event to every receiver's public onEvent / onEventMainThread method taking its type. */
    private static void post(final Object event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Object r : new ArrayList<>(receivers)) {
                    for (Method m : r.getClass().getMethods()) {
                        if ((m.getName().equals("onEvent") || m.getName().equals("onEventMainThread"))
                                && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) {
                            try {
                                m.invoke(r, event);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                throw new RuntimeException(e.getCause());
                            }
                        }
                    }
                }
            }
        });
    }
}
