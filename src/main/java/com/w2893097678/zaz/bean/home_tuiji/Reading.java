/*
 * Read-only Gson model of one article entry. Counts and times stay strings, so callers must parse
 * browse and addtime, and addtime's length tells its unit.
 */
package com.w2893097678.zaz.bean.home_tuiji;

/**
 * 推荐/必读文章 data.reading[] 的一条（Gson）。id 作为 BiduInfoActivity 的 show_id；addtime 是 10 或 13 位时间戳。
 */
public class Reading {
    private String id;
    private String thumbnail;
    private String title;
    private String describe;
    private String addtime;
    private String browse;

    public String getId() { return id; }
    public String getThumbnail() { return thumbnail; }
    public String getTitle() { return title; }
    public String getDescribe() { return describe; }
    public String getAddtime() { return addtime; }
    public String getBrowse() { return browse; }
}
