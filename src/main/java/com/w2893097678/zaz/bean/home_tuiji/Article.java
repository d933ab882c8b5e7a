/*
 * Gson holder for an article's title and content, both read-only strings.
 */
package com.w2893097678.zaz.bean.home_tuiji;

/**
 * 推荐页顶部的一条法律文章 data.article（Gson）。
 */
public class Article {
    private String title;
    private String content;

    public String getTitle() { return title; }
    public String getContent() { return content; }
}
