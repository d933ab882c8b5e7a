/*
 * Builds the find page URL from the stored h_pro and h_city prefs and appends the current time in
 * milliseconds, so each call returns a different URL.
 */
package com.w2893097678.zaz.main.activity.bidu;

import android.content.Context;

import com.w2893097678.zaz.utils.SharedUtils;

public class WebUrl {

    public static String FIND_URL = "https://app.lawservice.example/dist3/?";

    public static String getFindUrl(Context context) {

        String h_pro = SharedUtils.getStringPrefs(context, "h_pro", "");
        String h_city = SharedUtils.getStringPrefs(context, "h_city", "");

        return FIND_URL + "pro=" + h_pro + "&city=" + h_city+ "&time="+ System.currentTimeMillis();
    }

}
