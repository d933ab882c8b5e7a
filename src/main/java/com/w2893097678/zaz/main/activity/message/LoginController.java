/*
 * Signs the app user into JMessage, keeps the server nickname in line with the saved one, and
 * falls back to a single registration when the account is missing. danli hands out one shared
 * instance, and that instance initializes the client once. loginJiGuang reads the saved login flag
 * and uid and logs in. On the missing-user code it calls registerJiGuang, which logs in again if
 * registration succeeds. The registerTried flag is the shared state that stops this login and
 * register cycle from repeating.
 */
package com.w2893097678.zaz.main.activity.message;

import android.app.Activity;
import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.utils.SharedUtils;

public class LoginController extends Activity {
    private static LoginController loginController;
    /**
     * Set when registration starts and never cleared, so each instance asks to register at most
     * once, even if a later login still reports a missing user.
     */
    private boolean registerTried = false;

    private LoginController(Context context) {
        // 初始化 JMessageClient
        JMessageClient.init(context, true);
        // 初始化调试工具，debug模式
        JMessageClient.setDebugMode(true);
    }

    /**
     * Creates the instance lazily; only the first caller's context reaches JMessageClient.init,
     * and contexts passed in later calls are ignored.
     */
    public static LoginController danli(Context context) {
        if (loginController == null) {
            loginController = new LoginController(context);
        }
        return loginController;
    }

    /*********************  极光登录  *************************************************************************************/

    // 极光 登录
    public void loginJiGuang(final Context context) {
        String login = SharedUtils.getStringPrefs(context, "login", "");
        // Login is attempted only when the saved "login" preference is exactly "login"; otherwise
        // nothing is sent.
        if (login.equals("login")) {
            final String username = SharedUtils.getStringPrefs(context, "uid", "");
            Logger.e("极光登录账号：  fwy" + username);
            // The account name and password are both the uid with the "fwy" prefix, e.g. uid 42
            // gives "fwy42" and "fwy42", the same pair registerJiGuang creates.
            JMessageClient.login("fwy" + username, "fwy" + username, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        Logger.e("极光登录成功");
                        String nickname = SharedUtils.getStringPrefs(context, "nickname", "");

                        UserInfo myInfo = JMessageClient.getMyInfo();
                        // Sends the saved nickname only when it differs from the server's, so
                        // repeated logins send no extra updates.
                        if (!nickname.equals(myInfo.getNickname())) {
                            myInfo.setNickname(nickname);
                            JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback(){
                                @Override
                                public void gotResult(int i, String s) {
                                    Logger.e("  i= "+i+"  s= "+s);
                                }
                            });
                        }
                    } else if (i == 801003) {
                        Logger.e("用户不存在");
                        // Code 801003 is handled as an account that does not exist yet;
                        // registration's success callback calls loginJiGuang again, and the flag
                        // prevents a second registration.
                        if (!registerTried) {
                            registerJiGuang(context, username);
                        }
                    } else {
                        Logger.e("极光登录失败");
                        Logger.e(i + "   " + s);
                    }
                }
            });
        }
    }

    // 注册
    public void registerJiGuang(final Context context, String uid) {
        registerTried = true;
        final String user = "fwy" + uid;
        JMessageClient.register(user, user, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Logger.e(" 极光注册    i= " + i + "  s= " + s);
                if (i == 0) {
                    Logger.e(" 注册成功 ");
                    loginJiGuang(context);
                }

            }
        });
    }

    /**********************     接收消息的方法       ***********************************************************************/

    public void onEvent(MessageEvent event) {
        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        Logger.e("  我的msg  " + msg.toJson());
    }

    private void msg() {
    }
}
