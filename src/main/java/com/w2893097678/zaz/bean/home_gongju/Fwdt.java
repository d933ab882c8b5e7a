/*
 * Read-only Gson model with four string fields: avatar, user name, message and time. There are no
 * setters, so values come only from parsing.
 */
package com.w2893097678.zaz.bean.home_gongju;

/**
 * 首页工具页订单动态 data.orderdynamic[] 的一条（Gson），由 EndlessScrollView 显示。
 */
public class Fwdt {
    private String face;
    private String username;
    private String showmsg;
    private String showtime;

    public String getFace() { return face; }
    public String getUsername() { return username; }
    public String getShowmsg() { return showmsg; }
    public String getShowtime() { return showtime; }
}
