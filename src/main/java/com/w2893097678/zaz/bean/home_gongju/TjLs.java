/*
 * Read-only Gson model of a recommended lawyer. Every scalar stays a string as delivered,
 * including price and practicestartime, so callers must format or parse them. The industry list is
 * null when the JSON omits that key.
 */
package com.w2893097678.zaz.bean.home_gongju;

import java.util.List;

/**
 * 首页工具页推荐律师 data.lawyer[] 的一条（Gson）。lawid 作为 LawyerActivity 的 lawyerid。
 */
public class TjLs {
    private String lawid;
    private String face;
    private String username;
    private String practicestartime;
    private String province;
    private String city;
    private String practicelaw;
    private String price;
    private List<TjlvItem> industry;

    public String getLawid() { return lawid; }
    public String getFace() { return face; }
    public String getUsername() { return username; }
    public String getPracticestartime() { return practicestartime; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getPracticelaw() { return practicelaw; }
    public String getPrice() { return price; }
    public List<TjlvItem> getIndustry() { return industry; }
}
