/*
 * Routes JMessage events. Tapping a notification opens the main screen's third page and then the
 * matching chat, while incoming messages go to the open chat screen or else raise an unread count.
 * The constructor registers the instance with JMessageClient, so each onEvent overload is called
 * for its event type. A notification click stores the message in a field and posts 1001 to the
 * handler, which reads that field when it runs, so the latest stored message is the one opened.
 */
package com.w2893097678.zaz.main.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.service.MainService;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickEventReceiver {

    private Context mContext;
    private cn.jpush.im.android.api.model.Message message;
    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that created this
     * object, so the launches happen there rather than inside the event callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                //切换到主界面第3页
                Intent intent = new Intent(mContext, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "3");
                mContext.startActivity(intent);
                MainService.getMainActivity().showItem(3);
                //再跳转到聊天页面
                String json = message.toJson();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String target_appkey = jsonObject.getString("target_appkey");
                    JSONObject msg_body = jsonObject.getJSONObject("msg_body");
                    JSONObject extras = msg_body.getJSONObject("extras");
                    // Any missing key makes getString throw JSONException, which skips the chat
                    // launch after the main page is already shown; the "lsd" prefix is removed
                    // from the sender id, e.g. "lsd17" becomes "17".
                    String userID = extras.getString("userID").replace("lsd", "");
                    String avatar = extras.getString("avatar");
                    String nickName = extras.getString("nickName");
                    String orderID = extras.getString("orderNo");
                    // An empty or literal "null" order number falls back to "my", so the chat
                    // screen always gets a non-empty order extra.
                    if (orderID == null || orderID.equals("") || orderID.equals("null")) {
                        orderID = "my";
                    }
                    Intent intent3 = new Intent(mContext, ChatActivity.class);
                    intent3.putExtra("userName", nickName);
                    intent3.putExtra("face", avatar);
                    intent3.putExtra("id", userID);
                    intent3.putExtra("order", orderID);
                    // Messages whose target app key equals this constant open the chat in "help"
                    // mode.
                    if (target_appkey.equals("YOUR_JPUSH_APPKEY")) {
                        intent3.putExtra("type", "help");
                    }
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        JMessageClient.registerEventReceiver(this);
    }


    public void onEvent(NotificationClickEvent event) {
        if (event == null) {
            return;
        }
        cn.jpush.im.android.api.model.Message message = event.getMessage();
        if (message != null) {
            String targetId = message.getTargetID();
            String appKey = message.getFromAppKey();
            Logger.e("targetId", targetId);
            Logger.e("targetAppKey", appKey);
            Logger.e("  msg=   " + message.toJson());
            this.message = message;
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * 收到消息
     *
     * @param event
     */
    public void onEvent(MessageEvent event) {
        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        Logger.e("  我的msg  " + msg.toJson());
        String targetID = msg.getTargetID();
        String fromAppKey = msg.getFromAppKey();
        String fromID = msg.getFromID();
        String fromName = msg.getFromName();
        UserInfo fromUser = msg.getFromUser();
        Logger.e(" fromUser=  " + fromUser);
        Logger.e(" targetID=  " + targetID);
        Logger.e(" fromAppKey=  " + fromAppKey);
        Logger.e(" fromID=  " + fromID);
        Logger.e(" fromName=  " + fromName);
        boolean added = false;
        // The open chat screen gets the message first; if addList returns false or no chat is
        // open, the message list counts it as unread for its targetID and app key.
        if (Message.getActivity() != null) {
            added = Message.getActivity().addList(msg);
        }
        Logger.e(" b=   " + added);
        if (!added) {
            MainService.getMessageActivity().messageCountChange(targetID, fromAppKey);
        }
    }

    /**
     * 离线消息提示
     *
     * @param event
     */
    public void onEvent(OfflineMessageEvent event) {
        Conversation conversation = event.getConversation();
        List<cn.jpush.im.android.api.model.Message> newMessageList = event.getOfflineMessageList();//获取此次离线期间会话收到的新消息列表
        // Only reports how many offline messages arrived for the conversation's target; nothing is
        // stored.
        System.out.println(String.format(Locale.SIMPLIFIED_CHINESE, "收到%d条来自%s的离线消息。\n", newMessageList.size(),
                conversation.getTargetId()));
    }


    /**
     * 会话状态变化
     *
     * @param event
     */
    public void onEvent(ConversationRefreshEvent event) {
        //获取事件发生的会话对象
        event.getConversation();
        Logger.e("漫游消息");
        event.getReason();
    }

}
