// Stand-in for ShareSDK's OnekeyShare: no share sheet or platforms here; show() records what was shared in SHARED and
// reports onComplete on the main thread, for a platform named "Local".
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    /** Every share shown so far, as its fields (title, titleUrl, text, imageUrl, imageData, url, comment, site, siteUrl). */
    public static final List<HashMap<String, Object>> SHARED = new ArrayList<>();
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Accepted; there is no sign-in here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImageData(Bitmap imageData) {
        params.put("imageData", imageData);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        SHARED.add(new HashMap<>(params));
        final PlatformActionListener cb = callback;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onComplete(new Platform("Local"), Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
