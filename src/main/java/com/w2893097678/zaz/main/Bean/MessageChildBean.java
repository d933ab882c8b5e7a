/*
 * Mutable get/set holder for one message row, filled field by field by its caller rather than
 * parsed from JSON. Only count is numeric and starts at 0. The other fields are strings, so uid,
 * order_no and type are carried as text.
 */
package com.w2893097678.zaz.main.Bean;

/**
 * 消息页二级条目：会话或系统消息。count 是未读数，type 传给 ChatActivity 的 "type"。
 */
public class MessageChildBean {
    private String img;
    private String title;
    private String time;
    private String content;
    private String uid;
    private String order_no;
    private String type;
    /**
     * Starts at 0 until setCount is called, so a row built without it shows no unread messages.
     */
    private int count;

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getOrder_no() { return order_no; }
    public void setOrder_no(String order_no) { this.order_no = order_no; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
