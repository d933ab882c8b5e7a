/*
 * Turns text into numbers with fallbacks instead of exceptions, formats doubles to a fixed number
 * of decimals, and converts between density-independent pixels and screen pixels using the
 * context's display density.
 */
package com.w2893097678.zaz.utils;

import android.content.Context;

import java.text.DecimalFormat;

public class DataUtil {
    /*
     * 保留两位小数
    */
    public static String keep2(double d) {
        // The pattern keeps at least one integer digit and exactly two decimals with no grouping,
        // rounding half-even: 3.14159 gives "3.14" and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(d);
    }

    public static String keep2(String d) {
        Double aDouble;
        try {
            // Null or non-numeric text makes valueOf throw, and the input is then returned as
            // given.
            aDouble = Double.valueOf(d);
        } catch (RuntimeException e) {
            return d;
        }
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(aDouble);
    }

    public static String keep2(double d, int count) {
        DecimalFormat df = new DecimalFormat(count(count));
        return df.format(d);
    }

    private static String count(int count) {
        // The pattern has one zero per requested decimal: count 3 gives "######0.000", and zero or
        // a negative count rounds to a whole number.
        String s = count > 0 ? "######0." : "######0";
        for (int i = 0; i < count; i++) {
            s += "0";
        }
        return s;
    }

    public static int str2int(String str) {
        int i = 0;
        try {
            // Null, empty or non-numeric text makes valueOf throw, and the caller then gets 0.
            i = Integer.valueOf(str);
        } catch (RuntimeException e) {
        }
        return i;
    }

    public static long str2long(String str) {
        long l = 0;
        try {
            l = Long.valueOf(str);
        } catch (RuntimeException e) {
        }
        return l;
    }

    public static double str2double(String str) {
        double l = 0;
        try {
            l = Double.valueOf(str);
        } catch (RuntimeException e) {
        }
        return l;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
