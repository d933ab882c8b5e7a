package com.w2893097678.zaz.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送: pushes reach this device under the signed-in user's alias.
 */
public class JPush {
    private static final int SEQUENCE = 1;
    private final Context context;

    public JPush(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the push service; called once by MyAppLication.
     */
    public static void init(Context context) {
        JPushInterface.init(context);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context, SEQUENCE, alias);
    }

    public void deleteAlias() {
        JPushInterface.deleteAlias(context, SEQUENCE);
    }
}
