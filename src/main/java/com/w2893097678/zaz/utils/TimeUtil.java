/*
 * Parses and formats dates for display. Most methods take a decimal timestamp string: a
 * 10-character value is read as seconds and multiplied by 1000, and any other length is read as
 * milliseconds. The result is formatted with a fixed or caller-given SimpleDateFormat pattern in
 * the default time zone. Other methods produce "ago" labels from "yyyy-MM-dd HH:mm:ss" strings,
 * player-style durations, the current epoch-seconds string, weekday names, and today's or
 * tomorrow's date. Every call builds its own formatter, so no state is shared between calls.
 */
package com.w2893097678.zaz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {
    public static Date getDateByString(String time) {
        Date date = null;
        if (time != null) {
            // Text that does not match this pattern prints a stack trace and leaves date null, so
            // callers must handle a null result.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static String getShortTime(String time) {
        String shortstring = null;
        long now = Calendar.getInstance().getTimeInMillis();
        Date date = getDateByString(time);
        if (date != null) {
            // The age is in whole seconds, with a 365-day year and an 86400-second day, and each
            // threshold is a strict greater-than. 90000 s gives "1天前", and exactly 3600 s gives
            // "60分前". A future time makes the age negative and falls through to "1秒前".
            long deltime = (now - date.getTime()) / 1000;
            if (deltime > 31536000) {
                shortstring = (int) (deltime / 31536000) + "年前";
            } else if (deltime > 86400) {
                shortstring = (int) (deltime / 86400) + "天前";
            } else if (deltime > 3600) {
                shortstring = (int) (deltime / 3600) + "小时前";
            } else if (deltime > 60) {
                shortstring = (int) (deltime / 60) + "分前";
            } else if (deltime > 1) {
                shortstring = deltime + "秒前";
            } else {
                shortstring = "1秒前";
            }
        }
        return shortstring;
    }

    public static String getStrTime(String timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        // The rule is based on length only: "1234567890" becomes 1234567890000 ms, while a
        // 13-character value is used as is. Null or non-numeric text makes valueOf throw
        // NumberFormatException to the caller.
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getMyselfStrTime(String timeStamp, String type) {

        // type must be a valid SimpleDateFormat pattern, or the constructor throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getStrTimeMD(String timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getStrYMD(String timeStamp) {
        // Only null is caught. An empty or non-numeric string still throws from valueOf.
        if (timeStamp == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String gethenYMD(String timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l;
        try {
            // Unlike the formatters above, text that is not a number comes back unchanged, so
            // values that are already formatted pass through.
            l = Long.valueOf(timeStamp);
        } catch (RuntimeException e) {
            return timeStamp;
        }
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getDStrYMD(String timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        long l;
        try {
            l = Long.valueOf(timeStamp);
        } catch (RuntimeException e) {
            return timeStamp;
        }
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }


    public static String getStrHMS(String timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getStrHM(String timeStamp) {
        // Null and empty input both give "", but other non-numeric text still throws.
        if (timeStamp == null || timeStamp.equals("")) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Worked example: 3725000 ms is 3725 s, which gives "1:02:05", and 65000 ms gives "01:05".
        // Hours are not wrapped at 24, and the hour field appears only when it is non-zero.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static String getStrTimeD(String timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getStrTimeH(String timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    public static String getStrTimeymdhm(String timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long l = Long.valueOf(timeStamp);
        if (timeStamp.length() == 10) {
            l = l * 1000;
        }
        return sdf.format(new Date(l));
    }

    /*
     * 获取当前时间戳
     * @return 当前时间戳
    */
    public static String getTime() {
        // Dividing by 1000 drops the milliseconds, so passing this value back to the formatters
        // above takes their seconds branch.
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }

    /**
     * 根据日期取得星期几
     */
    public static String getWeekOfDate(Date date) {
        String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indexes 0 to 6 into the
        // array above. A null date uses the current day.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekOfDays[w];
    }

    /**
     * 取得明天的日期
     */
    public static Date NextDay() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the month and year at their ends. The returned Date keeps the current
        // time of day rather than midnight.
        calendar.add(Calendar.DAY_OF_YEAR, 1); // 日期加1
        System.out.println("明天： " + df.format(calendar.getTime())); // 输出明天日期
        return calendar.getTime();

    }

    /**
     * 取得今天的日期
     */
    public static Date TodayDay() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        Calendar calendar = Calendar.getInstance();
        System.out.println("今天： " + df.format(calendar.getTime())); // 输出今天日期
        // This is the current moment, not the start of the day. The line printed above only logs
        // it.
        return Calendar.getInstance().getTime();
    }

}
