/*
 * Gson model of a lawyer profile. Every field is a string except star, a double, which reads 0.0
 * when the JSON has no star. Only practicelaw and practicestartime have setters, so they are the
 * only fields that can change after parsing.
 */
package com.w2893097678.zaz.bean.lawyer;

/**
 * 律师主页 Lawyer.showByid 的 data（Gson）。practicelaw、practicestartime 随后由 data.info 覆盖；star 是评分数字。
 */
public class LawyerBean {
    private String face;
    private String username;
    private String province;
    private String city;
    private String online;
    private String consultingnumber;
    private String introduction;
    private String price;
    private String itextprice;
    /**
     * The spelling matches the JSON key. Gson fills fields by name, so renaming this field would
     * leave it null.
     */
    private String sevice_content;
    private String practicelaw;
    private String practicestartime;
    /**
     * A double, so Gson accepts a JSON number or numeric string here; any other text makes parsing
     * fail.
     */
    private double star;

    public String getFace() { return face; }
    public String getUsername() { return username; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getOnline() { return online; }
    public String getConsultingnumber() { return consultingnumber; }
    public String getIntroduction() { return introduction; }
    public String getPrice() { return price; }
    public String getItextprice() { return itextprice; }
    public String getSevice_content() { return sevice_content; }
    public String getPracticelaw() { return practicelaw; }
    public void setPracticelaw(String practicelaw) { this.practicelaw = practicelaw; }
    public String getPracticestartime() { return practicestartime; }
    public void setPracticestartime(String practicestartime) { this.practicestartime = practicestartime; }
    public double getStar() { return star; }
}
