/*
 * Shows the soft keyboard for whichever view has focus in an activity. If the context is not an
 * activity, or nothing in it has focus, showSoftInput does nothing.
 */
package com.w2893097678.zaz.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputManager {
    private final Context context;

    private InputManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance holding the given context; nothing is cached.
     */
    public static InputManager getInstances(Context context) {
        return new InputManager(context);
    }

    /**
     * Shows the keyboard for the focused view of the activity.
     */
    public void showSoftInput() {
        View view = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
