// Stand-in for JMessage's Message: one message of a single chat on this device (sender, receiver, body, status).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one single-chat message built on this device; toJson gives it in the shape of the SDK's
 * message JSON.
 */
public class Message {
    private static int lastId;
    /**
     * Ids count up from 1 in this process and start again on each launch, unlike the SDK, whose
     * stored messages keep their ids.
     */
    private final int id = ++lastId;
    private final UserInfo fromUser, targetInfo;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();
    private MessageStatus status;
    private BasicCallback onSendComplete;

    /** Stand-in constructor: a message from fromUser to targetInfo (Conversation and JMessageClient make them). */
    public Message(UserInfo fromUser, UserInfo targetInfo, MessageContent content, MessageStatus status) {
        this.fromUser = fromUser;
        this.targetInfo = targetInfo;
        this.content = content;
        this.status = status;
    }

    public MessageContent getContent() {
        return content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromID() {
        return fromUser.getUserName();
    }

    public String getFromAppKey() {
        return fromUser.getAppKey();
    }

    public String getFromName() {
        return fromUser.getNickname().isEmpty() ? fromUser.getUserName() : fromUser.getNickname();
    }

    public String getTargetID() {
        return targetInfo.getUserName();
    }

    public String getTargetAppKey() {
        return targetInfo.getAppKey();
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    /** Stand-in: JMessageClient.sendMessage records the outcome here. */
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    /** Stand-in: the callback given to setOnSendCompleteCallback, for JMessageClient.sendMessage. */
    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }

    public String toJson() {
        try {
            // target_type is always "single" here; the SDK also has group messages.
            return new JSONObject()
                    .put("msgid", id)
                    .put("msg_type", content.getContentType().name())
                    .put("from_id", getFromID())
                    .put("from_appkey", getFromAppKey())
                    .put("from_name", getFromName())
                    .put("target_type", "single")
                    .put("target_id", getTargetID())
                    .put("target_appkey", getTargetAppKey())
                    .put("target_name", targetInfo.getNickname())
                    .put("create_time", createTime)
                    .put("msg_body", new JSONObject(content.toJson()))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
