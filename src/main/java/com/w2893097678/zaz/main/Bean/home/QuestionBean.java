/*
 * Holds one board question as Gson fills it from the reply: the asker's id, uid, avatar and
 * nickname, pro and city, the question text, the coins offered, the answer count and the status.
 * All fields are strings and have getters only.
 */
package com.w2893097678.zaz.main.Bean.home;

/**
 * 留言详情 question/showallByid 的 data.question（Gson）。status "2" 表示已采纳。
 */
public class QuestionBean {
    private String id;
    private String uid;
    private String headportrait;
    private String nickname;
    private String pro;
    private String city;
    private String describe;
    private String pay_coin;
    private String answer_num;
    private String status;

    public String getId() { return id; }
    public String getUid() { return uid; }
    public String getHeadportrait() { return headportrait; }
    public String getNickname() { return nickname; }
    public String getPro() { return pro; }
    public String getCity() { return city; }
    public String getDescribe() { return describe; }
    public String getPay_coin() { return pay_coin; }
    public String getAnswer_num() { return answer_num; }
    public String getStatus() { return status; }
}
