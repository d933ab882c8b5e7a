/*
 * Gives the shared external storage root as a string, so callers just append a name.
 */
package com.w2893097678.zaz.utils;

import android.os.Environment;

public class FileUtils {
    /**
     * External storage root, ending with "/".
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
