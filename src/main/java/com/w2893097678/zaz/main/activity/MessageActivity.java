package com.w2893097678.zaz.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.MessageExpandableListAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.Bean.MessageChildBean;
import com.w2893097678.zaz.main.Bean.MessageParentBean;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.message.Message;
import com.w2893097678.zaz.main.activity.message.system.SystemDataBean;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Messages tab (page 3 of MainActivity). Group 0 "消息通知": the replies to the user's board
 * questions ("留言咨询") and the system messages, both from msg/sysmsg. Groups 1 "我的律师" and
 * 2 "法律援助": the JMessage conversations with lawyers of the lawyer app and of the legal-aid app,
 * with their unread counts, whose total is the badge on MainActivity's tab.
 */
public class MessageActivity extends BaseActivity {

    private static final String SYSTEM_URL = "https://api.service.example/public/index.php/uapi/v4/msg/sysmsg";

    private ExpandableListView listView;
    private MessageExpandableListAdapter adapter;
    private List<MessageParentBean> list = new ArrayList<>();
    private List<MessageChildBean> lawyerList = new ArrayList<>();
    private List<MessageChildBean> helpList = new ArrayList<>();
    private MessageChildBean liuBean = new MessageChildBean();
    private MessageChildBean systemBean = new MessageChildBean();
    private List<SystemDataBean> liuList = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // MainService.getMessageActivity() reads it from here.
        Message.setMessageActivity(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("消息");
        listView = findViewById(R.id.elv_message);

        liuBean.setTitle("留言咨询");
        systemBean.setTitle("系统消息");
        List<MessageChildBean> noticeList = new ArrayList<>();
        noticeList.add(liuBean);
        noticeList.add(systemBean);
        list.add(new MessageParentBean("消息通知", noticeList));
        list.add(new MessageParentBean("我的律师", lawyerList));
        list.add(new MessageParentBean("法律援助", helpList));
        adapter = new MessageExpandableListAdapter(list, this);
        listView.setAdapter(adapter);
        for (int i = 0; i < list.size(); i++) {
            listView.expandGroup(i);
        }
        initData();
    }

    /**
     * Reloads the conversations and the notices. Signed out, the tab is empty.
     */
    public void initData() {
        if (!"login".equals(SharedUtils.getStringPrefs(this, "login", ""))) {
            lawyerList.clear();
            helpList.clear();
            liuList.clear();
            liuBean.setContent("登录后查看");
            liuBean.setTime("");
            systemBean.setContent("登录后查看");
            systemBean.setTime("");
            showCount();
            adapter.notifyDataSetChanged();
            return;
        }
        loadChats();
        httpMessage();
    }

    /**
     * The board replies (SystemDataBean type 1) that SystemActivity lists for "留言咨询".
     */
    public List<SystemDataBean> getLiuList() {
        return liuList;
    }

    /**
     * A message from targetID (of the app appKey) arrived for no open chat. The IM SDK has already
     * counted it on its conversation, so the chat rows and the badge are reloaded from there (the
     * sender may be new). May be called on the IM SDK's thread.
     */
    public void messageCountChange(String targetID, String appKey) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadChats();
            }
        });
    }

    /**
     * A chat row was opened: its messages count as read.
     */
    public void getMessageCountClear(String uid, String appKey) {
        Conversation conversation = JMessageClient.getSingleConversation("lsd" + uid, appKey);
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
        showCount();
    }

    /**
     * Groups 1 and 2 from the IM conversations; who each is with comes from the note ChatActivity
     * keeps on the conversation (before the first opening: from the lawyer's latest message).
     */
    private void loadChats() {
        lawyerList.clear();
        helpList.clear();
        List<Conversation> conversations = JMessageClient.getConversationList();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                String appKey = conversation.getTargetAppKey();
                boolean help = ChatActivity.HELP_KEY.equals(appKey);
                if (!help && !ChatActivity.LAWYER_KEY.equals(appKey)) {
                    continue;
                }
                MessageChildBean bean = new MessageChildBean();
                bean.setUid(conversation.getTargetId().replace("lsd", ""));
                bean.setTitle(bean.getUid());
                fromLatestMessage(conversation, bean);
                bean.setType(help ? "help" : null);
                bean.setContent(conversation.getLatestText());
                bean.setCount(conversation.getUnReadMsgCnt());
                String extra = conversation.getExtra();
                if (extra != null && extra.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(extra);
                        bean.setTitle(object.optString("userName", bean.getTitle()));
                        bean.setImg(object.optString("face", null));
                        bean.setOrder_no(object.optString("order", null));
                        bean.setType(object.optString("type", bean.getType()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                (help ? helpList : lawyerList).add(bean);
            }
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * The name and avatar that the lawyer's app puts in the extras of each message, read as
     * NotificationClickEventReceiver reads them, from the latest message of the lawyer.
     */
    private static void fromLatestMessage(Conversation conversation, MessageChildBean bean) {
        List<cn.jpush.im.android.api.model.Message> messages = conversation.getAllMessage();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!conversation.getTargetId().equals(messages.get(i).getFromID())) {
                continue;
            }
            try {
                JSONObject extras = new JSONObject(messages.get(i).toJson()).getJSONObject("msg_body").getJSONObject("extras");
                bean.setTitle(extras.optString("nickName", bean.getTitle()));
                bean.setImg(extras.optString("avatar", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * The unread total of all chats, shown on MainActivity's tab.
     */
    private void showCount() {
        int count = 0;
        for (MessageChildBean bean : lawyerList) {
            count += bean.getCount();
        }
        for (MessageChildBean bean : helpList) {
            count += bean.getCount();
        }
        MainActivity mainActivity = MainService.getMainActivity();
        if (mainActivity != null) {
            mainActivity.setCount(count);
        }
    }

    /**
     * msg/sysmsg page 0: data.list the system messages (the newest shown), data.answer the replies
     * to the user's questions ({pid, username, add_time}).
     */
    private void httpMessage() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        parameters.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        parameters.put("page", "0");
        new HttpClient().post("消息中心", SYSTEM_URL, parameters, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != Code.CODE_OK) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray system = data.getJSONArray("list");
                    systemBean.setContent(system.length() > 0 ? system.getJSONObject(0).getString("user") : "暂无系统消息");
                    systemBean.setTime(system.length() > 0 ? TimeUtil.getDStrYMD(system.getJSONObject(0).getString("add_time")) : "");
                    liuList.clear();
                    JSONArray answer = data.getJSONArray("answer");
                    for (int i = 0; i < answer.length(); i++) {
                        JSONObject object = answer.getJSONObject(i);
                        SystemDataBean bean = new SystemDataBean();
                        bean.setType(1);
                        bean.setPid(object.getString("pid"));
                        bean.setContent(object.getString("username"));
                        bean.setTime(TimeUtil.getDStrYMD(object.getString("add_time")));
                        liuList.add(bean);
                    }
                    liuBean.setContent(liuList.isEmpty() ? "暂无留言回复" : liuList.get(0).getContent() + "回答了您的问题");
                    liuBean.setTime(liuList.isEmpty() ? "" : liuList.get(0).getTime());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // "Error" (no network) or an unexpected reply: the notices stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }
}
