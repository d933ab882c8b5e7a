package com.w2893097678.zaz.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w2893097678.zaz.AppTest;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the Me-tab tests. */
abstract class UserScreens extends AppTest {


    /** Taps the first view under root showing exactly this text; false when none. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** The oldest activity intent started and not yet taken, null when none. */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String startedName(Activity a) {
        return started(a).getComponent().getClassName();
    }

    static void drain(Activity a) {
        while (started(a) != null) ;
    }

    /** A picture file for the camera or gallery to hand back. */
    static File picture() {
        try {
            File f = File.createTempFile("pick", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            return f;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
