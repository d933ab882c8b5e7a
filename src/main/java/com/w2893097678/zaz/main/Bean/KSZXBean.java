/*
 * Plain get/set holder for one tile. icon is text rather than a resource id. colorstart and
 * colorend are int colours that stay 0 until set.
 */
package com.w2893097678.zaz.main.Bean;

/**
 * 快速咨询分类格子：图标字形、名称和图标渐变的起止颜色。
 */
public class KSZXBean {
    private String icon;
    private String content;
    private int colorstart;
    private int colorend;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getColorstart() { return colorstart; }
    public void setColorstart(int colorstart) { this.colorstart = colorstart; }
    public int getColorend() { return colorend; }
    public void setColorend(int colorend) { this.colorend = colorend; }
}
