// Stand-in for the JPush client SDK's JPushInterface: there is no push service here, so starting it and setting or
// deleting the alias do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
