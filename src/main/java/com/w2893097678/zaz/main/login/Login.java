package com.w2893097678.zaz.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.user.UserActivity3;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.push.JPush;
import com.w2893097678.zaz.utils.SharedUtils;

/**
 * 登录状态: the "login" pref holds "login" while signed in (LoginActivity writes it with the
 * account prefs).
 */
public class Login {
    private static final String[] ACCOUNT_KEYS = {"login", "uid", "token", "nickname", "username", "isvip",
            "sex", "vipDietime", "province", "headportrait", "coin", "wallet", "detail", "isfenpeilayer"};

    /**
     * True when signed in; otherwise opens the login screen and returns false.
     */
    public static boolean isLogin(Context context) {
        if ("login".equals(SharedUtils.getStringPrefs(context, "login", ""))) return true;
        toLogin(context);
        return false;
    }

    /**
     * 退出登录: clears the account prefs and the push alias, and shows the personal screen signed
     * out.
     */
    public static void logout(Context context) {
        for (String key : ACCOUNT_KEYS) SharedUtils.setStringPrefs(context, key, "");
        new JPush(context).deleteAlias();
        UserActivity3 personal = MainService.getPersonalActivity();
        if (personal != null) personal.loginState();
    }

    /**
     * 登录失效 (bad token): signs out and opens the login screen.
     */
    public static void loginError(Context context) {
        logout(context);
        toLogin(context);
    }

    /**
     * 登录过期: as loginError, and closes the screen that asked.
     */
    public static void loginErrorFinish(Context context) {
        loginError(context);
        if (context instanceof Activity) ((Activity) context).finish();
    }

    private static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
