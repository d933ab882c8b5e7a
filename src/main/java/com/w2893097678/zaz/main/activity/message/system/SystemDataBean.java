/*
 * Mutable holder for one system-page message; each field has a plain getter and setter and nothing
 * is checked, so an unset value stays null or 0.
 */
package com.w2893097678.zaz.main.activity.message.system;

/**
 * 系统页的一条消息：type 1 为留言回复（pid 是问题 id），2 为系统消息。
 */
public class SystemDataBean {
    private String pid;
    private String time;
    private String content;
    /**
     * Defaults to 0 when never set, which matches neither documented kind.
     */
    private int type;

    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
