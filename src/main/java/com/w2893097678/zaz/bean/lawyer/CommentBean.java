/*
 * Gson model of one review: the reviewer's avatar, nickname and address, plus the text, exposed
 * through getters only.
 */
package com.w2893097678.zaz.bean.lawyer;

/**
 * 律师主页的一条评价 data.comment[]（Gson）。
 */
public class CommentBean {
    private String face;
    private String nickname;
    private String address;
    private String content;

    public String getFace() { return face; }
    public String getNickname() { return nickname; }
    public String getAddress() { return address; }
    public String getContent() { return content; }
}
