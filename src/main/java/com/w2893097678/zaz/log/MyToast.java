/*
 * Shows a network-failure toast whose wording depends on the current connection type, at most once
 * every five seconds across the whole app. getNetWorkType asks ConnectivityManager for the active
 * network. For a mobile connection it then asks TelephonyManager whether the network is LTE, which
 * separates the fast case from the slow one.
 */
package com.w2893097678.zaz.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class MyToast {
    /**
     * These are internal codes, not ordered by speed, and the 2G code covers every mobile network
     * that is not LTE.
     */
    private static final int NETWORKTYPE_WIFI = 1;
    private static final int NETWORKTYPE_2G = 3;
    private static final int NETWORKTYPE_4G = 2;
    private static final int NETWORKTYPE_NONE = 0;
    /**
     * Static and starts at zero, so the first call in a process always passes the five-second
     * check.
     */
    public static long time;

    /**
     * 如果短时间内弹多次，就不弹
     *
     * @param context 上下文
     */
    public static void toastNetworkError(Context context) {
        long now = System.currentTimeMillis();
        // The timestamp is updated even when no toast follows, such as when the type comes back as
        // -1.
        if (now - time >= 5000) {//如果时间差大于 5秒 则比较 时间是否需要提示
            time = now;
            int netWorkType = getNetWorkType(context);
            if (netWorkType==NETWORKTYPE_WIFI | netWorkType==NETWORKTYPE_4G){
                Toast.makeText(context, "网络繁忙", Toast.LENGTH_SHORT).show();
            }else
            if (netWorkType==NETWORKTYPE_2G){
                Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
            }else
            if (netWorkType==NETWORKTYPE_NONE){
                Toast.makeText(context, "当前网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 返回状态码
     *
     * @param context 上下文
     * @return NETWORKTYPE_WIFI 无线、
     * NETWORKTYPE_2G    2g
     * NETWORKTYPE_4G    4g
     * NETWORKTYPE_NONE  无网络
     * -1                错误
     */
    public static int getNetWorkType(Context context) {
        // Stays -1 when a network is connected but its type name is neither WIFI nor MOBILE, for
        // example ETHERNET.
        int mNetWorkType=-1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            String type = activeNetworkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                mNetWorkType = isFastMobileNetwork(context) ? NETWORKTYPE_4G : NETWORKTYPE_2G;
            }
        }else {
            mNetWorkType= NETWORKTYPE_NONE;
        }
        return mNetWorkType;
    }

    /**
     * 判断网络
     *
     * @return
     */
    private static boolean isFastMobileNetwork(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Only LTE counts as fast; 3G types such as UMTS are reported with the 2G code.
        return telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
    }
}
