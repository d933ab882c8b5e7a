package com.w2893097678.zaz.main.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.w2893097678.zaz.log.Logger;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Share sheet for a page: setMap hands title, describe, img and url to ShareSDK's OnekeyShare, which
 * lists the share targets (WeChat, Moments, QQ...) and shares to the one picked. The result is
 * toasted.
 */
public class ShareDialog implements PlatformActionListener {
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ShareDialog(Context context) {
        this.context = context;
    }

    /**
     * Keys: "title", "describe" (text), "img" (image URL, may be empty) and "url" (the shared link).
     */
    public void setMap(Map<String, String> map) {
        String url = map.get("url");
        String img = map.get("img");
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(this);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(map.get("title"));
        oks.setTitleUrl(url);
        oks.setText(map.get("describe"));
        if (img != null && img.length() > 0 && !img.equals("null")) {
            oks.setImageUrl(img);
        }
        oks.setUrl(url);
        oks.setComment(url);
        oks.setSite("示例站点");
        oks.setSiteUrl(url);
        oks.show(context);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Logger.e(" 分享失败 " + throwable);
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast("取消分享");
    }

    // ShareSDK may answer on its own thread.
    private void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
