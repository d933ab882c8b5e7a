/*
 * Holds one lawyer entry that is set once by the constructor and read through getters. There are
 * no setters, and id is stored but has no getter.
 */
package com.w2893097678.zaz.main.Bean.user;

import java.util.List;

/**
 * 我的专属律师一条：服务起止时间、在线状态（"1" 在线）、服务状态和擅长领域。
 */
public class MyLawyerDataBean {
    private String id, lid, username, begintime, endtime, status, face, online, worktime, province, city, lawfirm;
    /**
     * Stored as passed and not copied, so later changes to the caller's list show through
     * getIndustry.
     */
    private List<String> industry;

    /**
     * Each argument goes to the field of the same name with no null or format checks; all are
     * strings except industry.
     */
    public MyLawyerDataBean(String id, String lid, String username, String begintime, String endtime, String status,
                            String face, String online, String worktime, String province, String city, String lawfirm,
                            List<String> industry) {
        this.id = id;
        this.lid = lid;
        this.username = username;
        this.begintime = begintime;
        this.endtime = endtime;
        this.status = status;
        this.face = face;
        this.online = online;
        this.worktime = worktime;
        this.province = province;
        this.city = city;
        this.lawfirm = lawfirm;
        this.industry = industry;
    }

    public String getLid() { return lid; }
    public String getUsername() { return username; }
    public String getBegintime() { return begintime; }
    public String getEndtime() { return endtime; }
    public String getStatus() { return status; }
    public String getFace() { return face; }
    public String getOnline() { return online; }
    public String getWorktime() { return worktime; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getLawfirm() { return lawfirm; }
    public List<String> getIndustry() { return industry; }
}
