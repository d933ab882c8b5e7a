/*
 * Carries one chat bubble between ChatActivity and its adapter: state flags, the message kind with
 * its text or local file paths, and the IM message it came from. Every field is a plain get/set
 * pair with no checks. ChatActivity sets the flags in a fixed pattern: history bubbles are sent, a
 * new one is pending until its send result arrives.
 */
package com.w2893097678.zaz.main.Bean.message;

import cn.jpush.im.android.api.model.Message;

/**
 * 聊天的一条消息。type 为 text / image / voice / video；photo、voice、videoLocalPath 是本地文件路径；
 * message 是 JMessage 的原消息（本地新建未发出的可为 null）；time 是毫秒或秒时间戳。
 */
public class ChatBean {
    /**
     * False only while a new message is being sent; ChatActivity sets it true for history bubbles
     * and after a successful send.
     */
    private boolean send;
    private boolean myself;
    /**
     * Meaningful only while send is false: true shows the sending spinner, false shows the resend
     * icon after a failed send.
     */
    private boolean sendOk;
    /**
     * True only for the one voice bubble ChatActivity is playing; stopPlay clears it.
     */
    private boolean soundPlay;
    private String type;
    private String text;
    private String photo;
    private String voice;
    private String videoLocalPath;
    /**
     * ChatActivity stores the message's creation time here as its decimal string.
     */
    private String time;
    private String face;
    /**
     * Length of a voice message in seconds, taken from VoiceContent.getDuration.
     */
    private int voiceTime;
    private Message message;

    public boolean isSend() { return send; }
    public void setSend(boolean send) { this.send = send; }
    public boolean isMyself() { return myself; }
    public void setMyself(boolean myself) { this.myself = myself; }
    public boolean isSendOk() { return sendOk; }
    public void setSendOk(boolean sendOk) { this.sendOk = sendOk; }
    public boolean isSoundPlay() { return soundPlay; }
    public void setSoundPlay(boolean soundPlay) { this.soundPlay = soundPlay; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getVoice() { return voice; }
    public void setVoice(String voice) { this.voice = voice; }
    public String getVideoLocalPath() { return videoLocalPath; }
    public void setVideoLocalPath(String videoLocalPath) { this.videoLocalPath = videoLocalPath; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public int getVoiceTime() { return voiceTime; }
    public void setVoiceTime(int voiceTime) { this.voiceTime = voiceTime; }
    public Message getMessage() { return message; }
    public void setMessage(Message message) { this.message = message; }
}
