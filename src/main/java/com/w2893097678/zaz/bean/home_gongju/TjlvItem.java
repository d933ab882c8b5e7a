/*
 * Single-field Gson holder for a practice area's name.
 */
package com.w2893097678.zaz.bean.home_gongju;

/**
 * 推荐律师擅长领域 industry[] 的一项（Gson）。
 */
public class TjlvItem {
    private String name;

    public String getName() { return name; }
}
