/*
 * init sets the screen up in a fixed order. Intent extras give the peer and the app key, the views
 * are found, the IM conversation is opened and its history turned into ChatBean rows, then the
 * adapters and listeners are attached and the screen registers with Message so incoming IM
 * messages reach addList. Every outgoing item (text, voice, picture or video) goes through
 * sendContent, which appends a pending bubble and updates it when JMessage reports the result. IM
 * callbacks are posted to a main-thread Handler before they touch list or the views. On destroy
 * the screen unregisters, zeroes the unread count and has the Messages tab reload.
 */
package com.w2893097678.zaz.main.activity.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jmessage.support.qiniu.android.utils.Json;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.message.ChatAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.main.Bean.message.ChatBean;
import com.w2893097678.zaz.main.activity.MessageActivity;
import com.w2893097678.zaz.main.activity.message.emoji.EmojiAdapter;
import com.w2893097678.zaz.main.dialog.PhotoDialog;
import com.w2893097678.zaz.main.dialog.SendSpeakDialog;
import com.w2893097678.zaz.utils.FileUtils;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.PhotoUtils;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.emoji.EmojiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat with one lawyer over JMessage. The lawyer's IM user is "lsd" + the "id" extra, in the lawyer
 * app (appKey LAWYER_KEY) or, for legal aid ("type" "help"), the aid app (HELP_KEY); this user is
 * "fwy" + uid. Sends text with emoji, voice (hold to talk), pictures and videos; incoming messages
 * arrive through addList. "order" "end" means the order is over: the history shows, nothing can be
 * sent. A "content" extra (the question just paid for) is sent as the first message.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * MessageActivity compares each conversation's target app key with these two keys to choose
     * its group.
     */
    public static final String LAWYER_KEY = "29399beed8b26c070e45ea93";
    public static final String HELP_KEY = "76d5e3ed4a29241c40c420e7";

    private ImageView ivBack;
    private TextView tvTitle, tvEndOrder, tvVoice, tvSpeak, tvEmoji, tvMore, tvSubmit, tvPicture, tvVideo;
    private RecyclerView listView, rvEmoji;
    private View send, llMore;
    private EditText etText;

    /**
     * Bubbles in display order; adapter positions and playing are both indexes into this list.
     */
    private List<ChatBean> list = new ArrayList<>();
    private ChatAdapter adapter;
    private Conversation conversation;
    /**
     * target and myId are IM user names built in initIntent. appKey follows type, and toBean
     * compares each sender against myId.
     */
    private String userName, face, id, order, type, appKey, target, myId, myFace;

    private PhotoDialog photoDialog;
    private SoundMedia soundMedia;
    private SendSpeakDialog speakDialog;
    /**
     * Set while the finger is on tvSpeak: true once the finger has slid far enough up. It is read
     * on ACTION_UP.
     */
    private boolean cancelVoice;
    private MediaPlayer player;
    /**
     * Index in list of the voice bubble that player is playing, or -1 when none is playing.
     */
    private int playing = -1;
    // JMessage answers on its own thread; list and views are touched on the main one.
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        // initIntent must run first, because initView uses userName and order, and
        // initConversation uses target and appKey.
        initIntent();
        initView();
        // Without a conversation the screen closes before the adapter exists; return keeps the
        // rest of init from running.
        if (!initConversation()) {
            showToast("聊天服务未登录，请重新登录");
            finish();
            return;
        }
        initAdapter();
        initClick();
        // From here on, incoming messages reach addList. onDestroy undoes this only if this screen
        // is still the one registered.
        Message.setActivity(this);
        String content = getIntent().getStringExtra("content");
        // bundle is null only on a fresh start, so the paid question is not sent again when the
        // activity is recreated from saved state.
        if (bundle == null && content != null && content.length() > 0) {
            sendContent(new TextContent(content));
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        face = intent.getStringExtra("face");
        id = intent.getStringExtra("id");
        order = intent.getStringExtra("order");
        type = intent.getStringExtra("type");
        // Any type other than "help", null included, selects the lawyer app.
        appKey = "help".equals(type) ? HELP_KEY : LAWYER_KEY;
        target = "lsd" + id;
        myId = "fwy" + SharedUtils.getStringPrefs(this, "uid", "");
        // Avatar for this user's own bubbles; toBean turns an empty value into null.
        myFace = SharedUtils.getStringPrefs(this, "headportrait", "");
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvEndOrder = findViewById(R.id.tv_end_order);
        listView = findViewById(R.id.list);
        send = findViewById(R.id.send);
        etText = findViewById(R.id.et_text);
        tvVoice = findViewById(R.id.tv_voice);
        tvSpeak = findViewById(R.id.tv_speak);
        tvEmoji = findViewById(R.id.tv_emoji);
        tvMore = findViewById(R.id.tv_more);
        tvSubmit = findViewById(R.id.tv_submit);
        rvEmoji = findViewById(R.id.rv_emoji);
        llMore = findViewById(R.id.ll_more);
        tvPicture = findViewById(R.id.tv_picture);
        tvVideo = findViewById(R.id.tv_video);
        tvTitle.setText(userName);
        // An ended order hides only the input bar; the history is still loaded and shown.
        if ("end".equals(order)) {
            tvEndOrder.setText("订单已结束，无法继续发送消息");
            tvEndOrder.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
        }
    }

    /**
     * Opens (or starts) the conversation and notes on it who it is with, which the Messages tab
     * shows. False when there is no IM sign-in.
     */
    private boolean initConversation() {
        // The existing conversation is looked up first so that its history and unread count are
        // kept; creating one is the fallback.
        conversation = JMessageClient.getSingleConversation(target, appKey);
        if (conversation == null) {
            conversation = Conversation.createSingleConversation(target, appKey);
        }
        if (conversation == null) {
            return false;
        }
        // Only non-null extras go into the note, so a missing extra drops its key and
        // MessageActivity falls back to its defaults for that key.
        Map<String, String> map = new HashMap<>();
        String[] keys = {"userName", "face", "id", "order", "type"};
        String[] values = {userName, face, id, order, type};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                map.put(keys[i], values[i]);
            }
        }
        // Replaces the whole note each time the chat opens, so the extras of the latest opening
        // win.
        conversation.updateConversationExtra(Json.encodeMap(map));
        // The history becomes bubbles before the adapter is created, so all of it appears at once.
        List<cn.jpush.im.android.api.model.Message> messages = conversation.getAllMessage();
        if (messages != null) {
            for (cn.jpush.im.android.api.model.Message m : messages) {
                list.add(toBean(m));
            }
        }
        // Opening the chat marks all of its messages as read.
        conversation.resetUnreadCount();
        return true;
    }

    private void initAdapter() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(list, this);
        adapter.setListener(new ChatAdapter.Listener() {
            @Override
            public void onSoundPlay(int position) {
                playVoice(position);
            }
        });
        listView.setAdapter(adapter);
        // Scrolls to the newest bubble; this is skipped for an empty chat, where position -1 is
        // not valid.
        if (list.size() > 0) {
            listView.scrollToPosition(list.size() - 1);
        }

        rvEmoji.setLayoutManager(new GridLayoutManager(this, 8));
        EmojiAdapter emojiAdapter = new EmojiAdapter(EmojiUtils.getEmojiList(this), this);
        emojiAdapter.setListener(new EmojiAdapter.Listener() {
            @Override
            public void onText(String s) {
                // The emoji is inserted at the cursor, or at the end when the selection start is
                // -1.
                int start = etText.getSelectionStart();
                if (start < 0) {
                    start = etText.length();
                }
                String text = etText.getText().insert(start, s).toString();
                // Re-renders the whole text with emoji images at size 18. The cursor then goes
                // right after the insert: a code of length 4 inserted at 10 leaves it at 14.
                EmojiUtils.showEmojiTextView(getContext(), etText, text, 18);
                etText.setSelection(start + s.length());
            }

            @Override
            public void onDelete() {
                // Sends a delete key press to the field, so deleting works as it does with the
                // keyboard's delete key.
                etText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        rvEmoji.setAdapter(emojiAdapter);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        tvEmoji.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvPicture.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                onSpeakTouch(event);
                // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_voice:
                // Switches between typing and hold-to-talk.
                boolean toVoice = tvSpeak.getVisibility() != View.VISIBLE;
                tvSpeak.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                etText.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                tvSubmit.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                tvVoice.setText(toVoice ? "键盘" : "语音");
                rvEmoji.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                break;
            case R.id.tv_emoji:
                // The emoji grid and the more panel are exclusive: opening one hides the other.
                rvEmoji.setVisibility(rvEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                llMore.setVisibility(View.GONE);
                break;
            case R.id.tv_more:
                llMore.setVisibility(llMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                rvEmoji.setVisibility(View.GONE);
                break;
            case R.id.tv_submit:
                String text = etText.getText().toString();
                // Input that is blank or only spaces is refused; other text is sent untrimmed.
                if (text.trim().length() == 0) {
                    showToast("请输入内容");
                } else {
                    sendContent(new TextContent(text));
                    etText.setText("");
                }
                break;
            case R.id.tv_picture:
                // The dialog is kept in a field so that onActivityResult can read its image Uri
                // (request 3000) and onRequestPermissionsResult can open its camera (request
                // 3100).
                photoDialog = new PhotoDialog(this);
                break;
            case R.id.tv_video:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // Request 3002 is handled in onActivityResult, which passes the picked Uri to
                // sendVideo.
                startActivityForResult(intent, 3002);
                break;
        }
    }

    /**
     * Builds the bubble of a JMessage message. Own messages are those sent as "fwy" + uid.
     */
    private ChatBean toBean(cn.jpush.im.android.api.model.Message m) {
        ChatBean bean = new ChatBean();
        // A sender id that differs from myId, including null, counts as the peer.
        boolean myself = myId.equals(m.getFromID());
        String f = myself ? myFace : face;
        bean.setMyself(myself);
        // An empty avatar string is stored as null, so the bubble only needs to check for null.
        bean.setFace(f == null || f.length() == 0 ? null : f);
        bean.setMessage(m);
        // The creation time is stored as its decimal string.
        bean.setTime(String.valueOf(m.getCreateTime()));
        // Bubbles are marked as sent by default; sendContent overrides this for new messages.
        bean.setSend(true);
        MessageContent content = m.getContent();
        if (content instanceof ImageContent) {
            bean.setType("image");
            // The bubble shows the local thumbnail, not the full picture.
            bean.setPhoto(((ImageContent) content).getLocalThumbnailPath());
        } else if (content instanceof VoiceContent) {
            bean.setType("voice");
            bean.setVoice(((VoiceContent) content).getLocalPath());
            bean.setVoiceTime(((VoiceContent) content).getDuration());
        } else if (content instanceof VideoContent) {
            // ChatAdapter plays the video from its file name, the local path (see sendVideo).
            bean.setType("video");
            bean.setPhoto(((VideoContent) content).getThumbLocalPath());
        } else {
            bean.setType("text");
            // Any other content type still gets a text bubble with a placeholder, so unknown
            // messages in history do not break the list.
            bean.setText(content instanceof TextContent ? ((TextContent) content).getText() : "[暂不支持的消息]");
        }
        return bean;
    }

    /**
     * Adds the message with a spinner (send false, sendOk true) and sends it; the result turns the
     * spinner into nothing (sent) or the resend icon (send false, sendOk false).
     */
    private void sendContent(MessageContent content) {
        // The message is built on this conversation but is sent only by sendMessage at the end,
        // after the callback is set, so the result cannot be missed.
        final cn.jpush.im.android.api.model.Message msg = conversation.createSendMessage(content);
        final ChatBean bean = toBean(msg);
        bean.setSend(false);
        bean.setSendOk(true);
        list.add(bean);
        // The new bubble is inserted as the last item and scrolled into view.
        adapter.notifyItemInserted(list.size() - 1);
        listView.scrollToPosition(list.size() - 1);
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(final int i, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 0 means success in BasicCallback; any other code marks the bubble as
                        // failed.
                        if (i == 0) {
                            bean.setSend(true);
                        } else {
                            bean.setSendOk(false);
                            showToast("发送失败，点击图标重新发送");
                        }
                        // The bubble is found again by identity, because other bubbles may have
                        // been added while the send was running.
                        adapter.notifyItemChanged(list.indexOf(bean));
                    }
                });
            }
        });
        JMessageClient.sendMessage(msg);
    }

    /**
     * A message for this chat (from its lawyer) is added and read; any other is left to the
     * Messages tab (false).
     */
    public boolean addList(final cn.jpush.im.android.api.model.Message msg) {
        // Both the sender id and its app key must match, so the same id from the other app goes to
        // the Messages tab.
        if (!target.equals(msg.getFromID()) || !appKey.equals(msg.getFromAppKey())) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                list.add(toBean(msg));
                adapter.notifyItemInserted(list.size() - 1);
                listView.scrollToPosition(list.size() - 1);
                // Keeps the unread count at zero while the chat is open.
                conversation.resetUnreadCount();
            }
        });
        // Returns true at once; the bubble itself is added later on the main thread.
        return true;
    }

    /**
     * Hold to talk: recording runs while the finger is down, sliding up more than 100 px cancels,
     * and lifting sends (at least 1 s). SendSpeakDialog stops it at 60 s.
     */
    private void onSpeakTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the microphone permission, a press only asks for it together with
                // storage (request 2001), and the user must press again.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);
                    return;
                }
                soundMedia = new SoundMedia();
                soundMedia.onStart();
                // Reset on each press, so a cancel from the last gesture does not carry over.
                cancelVoice = false;
                speakDialog = new SendSpeakDialog(this);
                speakDialog.setStatus(1);
                speakDialog.setListener(new SendSpeakDialog.Listener() {
                    @Override
                    public void timeOk() {
                        stopVoice(true);
                    }
                });
                tvSpeak.setText("松开 发送");
                break;
            case MotionEvent.ACTION_MOVE:
                if (speakDialog != null) {
                    // Y is relative to tvSpeak: y -150 cancels, y -50 does not, and sliding back
                    // down removes the cancel.
                    cancelVoice = event.getY() < -100;
                    speakDialog.setStatus(cancelVoice ? 2 : 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Sends unless the last move was in the cancel zone.
                stopVoice(!cancelVoice);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the recording.
                stopVoice(false);
                break;
        }
    }

    private void stopVoice(boolean send) {
        // Null when no recording is running, for example after a press without permission, or when
        // the 60 s timer has already stopped it before the finger lifts.
        if (speakDialog == null) {
            return;
        }
        // The dialog counts the recording's seconds, so its time is read before it closes.
        int time = speakDialog.getTime();
        speakDialog.closeDialog();
        speakDialog = null;
        soundMedia.onStop();
        tvSpeak.setText("按住 说话");
        File file = soundMedia.getFile();
        // Under 1 s is refused: a time of 0 shows the toast and the file is deleted.
        if (send && time < 1) {
            showToast("说话时间太短");
            send = false;
        }
        if (!send) {
            // Cancelled and too-short recordings leave no file behind.
            file.delete();
            return;
        }
        try {
            sendVoice(file, time);
        } catch (IOException e) {
            showToast("录音失败");
        }
    }

    private void sendVoice(File file, int time) throws IOException {
        // Any IOException from building the voice content ends in the "录音失败" toast in stopVoice.
        sendContent(new VoiceContent(file, time));
    }

    /**
     * Plays a voice message; tapping the one playing stops it. Only one plays at a time.
     */
    private void playVoice(int position) {
        // This comparison is made before stopPlay resets playing to -1.
        boolean same = position == playing;
        stopPlay();
        if (same) {
            return;
        }
        player = new MediaPlayer();
        try {
            // Plays the bubble's local file; a null or unreadable path ends in the catch below.
            player.setDataSource(list.get(position).getVoice());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // The player that failed to set up is released so it does not linger.
            player.release();
            player = null;
            showToast("播放失败");
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When playback ends on its own, the bubble is reset just as with a manual stop.
                stopPlay();
            }
        });
        player.start();
        playing = position;
        // The bubble shows the playing state until stopPlay clears it.
        list.get(position).setSoundPlay(true);
        adapter.notifyItemChanged(position);
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Clears the playing bubble's icon even when the player is already gone.
        if (playing >= 0) {
            list.get(playing).setSoundPlay(false);
            adapter.notifyItemChanged(playing);
            playing = -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result closes the more panel, a cancel included.
        llMore.setVisibility(View.GONE);
        try {
            // The camera branch reads the picture from the dialog's Uri rather than from data, and
            // does not check resultCode.
            if (requestCode == 3000 && photoDialog != null && photoDialog.getImageUri() != null) {
                // The camera wrote into the dialog's MediaStore entry.
                sendImage(MediaStore.Images.Media.getBitmap(getContentResolver(), photoDialog.getImageUri()));
            } else if (requestCode == 3001 && resultCode == RESULT_OK && data != null) {
                sendImage(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } else if (requestCode == 3002 && resultCode == RESULT_OK && data != null) {
                sendVideo(data.getData());
            }
        } catch (IOException e) {
            showToast("文件读取失败");
        }
    }

    private void sendImage(Bitmap bitmap) throws IOException {
        // PhotoUtils writes the bitmap to a file; nothing is sent if the path it returns is null
        // or empty.
        String path = PhotoUtils.bitmapToFile(this, bitmap);
        if (path != null && path.length() > 0) {
            sendContent(new ImageContent(new File(path)));
        }
    }

    /**
     * Copies the picked video to XHFWY/Video and sends it with its first frame and length (s); the
     * file name given is its full path.
     */
    private void sendVideo(Uri uri) throws IOException {
        // The folder path is the SD card path joined to XHFWY/Video by plain concatenation; mkdirs
        // creates any missing folders.
        File dir = new File(FileUtils.getSDCardPath() + "XHFWY/Video");
        dir.mkdirs();
        // Named by the current milliseconds, so successive copies do not overwrite each other.
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        Bitmap thumb = null;
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            thumb = retriever.getFrameAtTime();
            // Duration metadata is in ms and is cut to whole seconds, so 12500 gives 12. A missing
            // value makes parseInt throw NumberFormatException, which leaves duration at 0.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (RuntimeException e) {
            // Not a readable video: sent with the default picture.
        } finally {
            // The retriever is released in every case, including when setDataSource fails.
            retriever.release();
        }
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.moren);
        }
        // The thumbnail is sent as jpg, together with the copied file and its whole-second
        // duration.
        sendContent(new VideoContent(thumb, "jpg", file, file.getPath(), duration));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // A granted 3100 opens the camera. A granted 2001 does nothing here, so the user presses
        // again. A denial of any request shows the settings hint.
        if (requestCode == 3100 && granted && photoDialog != null) {
            photoDialog.openCamera();
        } else if (!granted) {
            showToast("请在设置中开启权限");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases any voice that is playing and resets its bubble.
        stopPlay();
        // Drops pending posts, such as a late send result, so none of them runs after destroy.
        handler.removeCallbacksAndMessages(null);
        // The registration is cleared only if no newer chat screen has taken it over.
        if (Message.getActivity() == this) {
            Message.setActivity(null);
        }
        if (conversation != null) {
            conversation.resetUnreadCount();
            // The Messages tab shows the new last message and counts.
            MessageActivity messageActivity = Message.getMessageActivity();
            if (messageActivity != null) {
                // initData reloads the chats and notices, or empties the tab when signed out.
                messageActivity.initData();
            }
        }
        super.onDestroy();
    }
}
