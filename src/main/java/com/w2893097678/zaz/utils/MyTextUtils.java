/*
 * Maps null or empty strings to "" and returns any other string unchanged.
 */
package com.w2893097678.zaz.utils;

import android.text.TextUtils;

public class MyTextUtils {
    public static String getNoString(String str) {
        String result;
        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            result = str;
        }

        return result;
    }
}
