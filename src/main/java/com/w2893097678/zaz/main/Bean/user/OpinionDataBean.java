/*
 * Holds one picture path of the feedback form, read and written through a get/set pair.
 */
package com.w2893097678.zaz.main.Bean.user;

/**
 * 意见反馈的一张图片；path 为空的一项是“添加图片”格子。
 */
public class OpinionDataBean {
    private String path;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
