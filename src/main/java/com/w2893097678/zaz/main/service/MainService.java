/*
 * Static registry of the app's current screens: each screen stores itself through its setter, and
 * other code reads the getter to call back into that screen, as Login.logout does to redraw the
 * personal screen signed out. A field changes only when its setter is called again, so a getter
 * returns whatever screen last registered, or null before any did.
 */
package com.w2893097678.zaz.main.service;

import com.w2893097678.zaz.main.activity.HomeActivity2;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.MessageActivity;
import com.w2893097678.zaz.main.activity.ToolActivity2;
import com.w2893097678.zaz.main.activity.bidu.FindActivity;
import com.w2893097678.zaz.main.activity.home.HomeActivity;
import com.w2893097678.zaz.main.activity.message.Message;
import com.w2893097678.zaz.main.activity.user.UserActivity3;

/**
 * The live screens, each set by the screen itself when it is created, so others can refresh it.
 * Null until that screen exists.
 */
public class MainService {
    private static MainActivity mainActivity;
    private static HomeActivity2 homeActivity2;
    private static HomeActivity homeActivity;
    private static ToolActivity2 toolActivity2;
    private static FindActivity findActivity;
    /**
     * Read by Login.logout; while null, signing out skips redrawing the personal screen.
     */
    private static UserActivity3 personalActivity;

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public static HomeActivity2 getHomeActivity2() {
        return homeActivity2;
    }

    public static void setHomeActivity2(HomeActivity2 activity) {
        homeActivity2 = activity;
    }

    public static void setHomeActivity(HomeActivity activity) {
        homeActivity = activity;
    }

    public static void setToolActivity2(ToolActivity2 activity) {
        toolActivity2 = activity;
    }

    public static FindActivity getFindActivity() {
        return findActivity;
    }

    public static void setFindActivity(FindActivity activity) {
        findActivity = activity;
    }

    public static UserActivity3 getPersonalActivity() {
        return personalActivity;
    }

    public static void setPersonalActivity(UserActivity3 activity) {
        personalActivity = activity;
    }

    /**
     * The message tab registers itself with Message.setMessageActivity.
     */
    public static MessageActivity getMessageActivity() {
        // Delegates instead of keeping its own field, so the message tab's only reference lives in
        // Message.
        return Message.getMessageActivity();
    }
}
