/*
 * Read-only Gson model of one answer, with its follow-ups nested as ZhuiBean items. Every value,
 * status and addtime included, is a string, so the adopted check must compare status to "2" as
 * text.
 */
package com.w2893097678.zaz.main.Bean.home;

import java.util.List;

/**
 * 留言详情里律师的一条回答 data.answer[]（Gson），zhui 是这条回答下的追问和追答。status "2" 表示已被采纳。
 */
public class AnswerBean {
    private String id;
    private String uid;
    private String username;
    private String province;
    private String city;
    private String practicelaw;
    private String content;
    private String addtime;
    private String status;
    private String face;
    /**
     * Null when the JSON has no zhui key, so code that loops over it needs a null check first.
     */
    private List<ZhuiBean> zhui;

    public String getId() { return id; }
    public String getUid() { return uid; }
    public String getUsername() { return username; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getPracticelaw() { return practicelaw; }
    public String getContent() { return content; }
    public String getAddtime() { return addtime; }
    public String getStatus() { return status; }
    public String getFace() { return face; }
    public List<ZhuiBean> getZhui() { return zhui; }

    /**
     * 一条追问或追答。MsgDetailsAdapter 对 user_type "0"（网友）读 username、province、city、face，
     * 对 "1"（专家）读 nickname、pro、city、headportrait。
     */
    public static class ZhuiBean {
        /**
         * A string, compared as "0" or "1". Which of the name, place and avatar fields are filled
         * depends on it.
         */
        private String user_type;
        private String username;
        private String province;
        private String city;
        private String face;
        private String nickname;
        private String pro;
        private String headportrait;
        private String content;
        private String addtime;

        public String getUser_type() { return user_type; }
        public String getUsername() { return username; }
        public String getProvince() { return province; }
        public String getCity() { return city; }
        public String getFace() { return face; }
        public String getNickname() { return nickname; }
        public String getPro() { return pro; }
        public String getHeadportrait() { return headportrait; }
        public String getContent() { return content; }
        public String getAddtime() { return addtime; }
    }
}
