package com.w2893097678.zaz.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏设置
 */
public class NavigationSetUtil {
    /**
     * @param dark true for dark status-bar icons and text (on a light bar), false for light ones.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
