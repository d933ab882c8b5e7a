/*
 * Write-only holder of a service market entry's bitmap, title and description; it exposes setters
 * but no getters.
 */
package com.w2893097678.zaz.main.Bean;

import android.graphics.Bitmap;

/**
 * 服务市场的一项：图标、标题和说明。
 */
public class FwscBean {
    private Bitmap bitmap;
    private String title;
    private String context;

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public void setTitle(String title) { this.title = title; }
    public void setContext(String context) { this.context = context; }
}
