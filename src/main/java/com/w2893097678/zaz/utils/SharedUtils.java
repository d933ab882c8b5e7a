/*
 * Reads and writes string and int values in one private preferences file named "zaz", which every
 * method opens afresh through prefs. Writes use apply, so later reads see them at once while the
 * disk write happens in the background.
 */
package com.w2893097678.zaz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file.
 */
public class SharedUtils {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("zaz", Context.MODE_PRIVATE);
    }

    public static String getStringPrefs(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    public static void setStringPrefs(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static int getIntPrefs(Context ctx, String key, int defValue) {
        return prefs(ctx).getInt(key, defValue);
    }

    public static void setIntPrefs(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }
}
