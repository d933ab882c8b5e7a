/*
 * Gives a fixed width of 256 dp, converted to pixels for the given context.
 */
package com.w2893097678.zaz.main.activity.message;

import android.content.Context;

import com.w2893097678.zaz.utils.DataUtil;

public class PhotoData {

    public static int getW(Context context) {
        return DataUtil.dip2px(context, 256);
    }
}
