/*
 * Writes error-level log messages only while isLog is true. Messages of 4000 characters or more
 * are split into 4000-character chunks, so each chunk fits within a single logcat entry.
 */
package com.w2893097678.zaz.log;

import android.util.Log;

public class Logger {
    /**
     * False turns off all output from both methods, and nothing in this class changes it.
     */
    private static boolean isLog=false;

    public static void e(String log) {
        if(isLog) {
            if (log.length() < 4000) {
                Log.e("xxxxx ", log);
            } else {
                // Example: a 9000-character message logs chunks starting at 0, 4000 and 8000, the
                // last holding 1000 characters, and each chunk's tag carries its starting offset.
                for (int i = 0; i < log.length(); i += 4000) {
                    if (log.length() > i + 4000) {
                        Log.e("log " + i + "  xxxxx  ", log.substring(i, i + 4000));
                    } else {
                        Log.e("log " + i + "  xxxxx  ", log.substring(i, log.length()));
                    }

                }
            }
        }
    }
    /**
     * Uses the same chunking, but the tag goes in front of each chunk's text, not in the Log tag.
     */
    public static void e(String tag,String log) {
        if(isLog) {
            if (log.length() < 4000) {
                Log.e("xxxxx ", tag+"  "+log);
            } else {
                for (int i = 0; i < log.length(); i += 4000) {
                    if (log.length() > i + 4000) {
                        Log.e("log " + i + "  xxxxx  ",tag+"  "+ log.substring(i, i + 4000));
                    } else {
                        Log.e("log " + i + "  xxxxx  ", tag+"  "+log.substring(i, log.length()));
                    }

                }
            }
        }
    }
}
