/*
 * Turns server time strings made of a date, a 'T' and a time into display text. getMessageTimeStr
 * compares the month and day with today to choose a label. One getTimeStr overload writes a Date
 * in the full format with millis, and the other cuts a string down to date, hour and minute.
 */
package com.solmerel.edc.tools;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getMessageTimeStr(String sourceTimeStr) {
        if (TextUtils.isEmpty(sourceTimeStr))
            return "";

        // Assumes a 'T' separator with "yyyy-MM-dd" before it and "HH:mm..." after it.
        String[] times = sourceTimeStr.split("T");
        String[] date = times[0].split("-");
        String[] time = times[1].split(":");

        String sourceStr = sourceTimeStr.replace("T", " ");
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // The first five characters of "MM-dd HH:mm" give today's "MM-dd".
        String timeString = format.format(new Date()).substring(0, 5);
        String[] dateCurr = timeString.split("-");
        int monthCurr = Integer.parseInt(dateCurr[0]);
        int dayCurr = Integer.parseInt(dateCurr[1]);

        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);

        int hour = Integer.parseInt(time[0]);
        int min = Integer.parseInt(time[1]);

        // Within the same month, today gives only a half-day marker and the time, the day before
        // gives "昨天", and other days give month and day. For example, 14:05 yesterday becomes
        // "昨天下午 14:05". Other months show month, day and time with no marker.
        if (monthCurr == month) {
            if (dayCurr != day) {
                if ((dayCurr == day + 1)) {
                    timeString = "昨天";
                } else {
                    timeString = month + "月" + day + "日";
                }
            } else {
                timeString = "";
            }
            if (hour < 12)
                timeString += "上午";
            else
                timeString += "下午";
            timeString += " " + time[0] + ":" + time[1];
        } else {
            timeString = month + "月" + day + "日" + " " + time[0] + ":" + time[1];
        }
        return timeString;
    }

    public static String getTimeStr(Date date) {
        if (null != date) {
            String string = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            SimpleDateFormat f = new SimpleDateFormat(string);
            return f.format(date);
        }
        return "";
    }

    public static String getTimeStr(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        String[] times = timeStr.split("T");
        String[] time = times[1].split(":");
        // Keeps the date part and hour:minute and drops the seconds.
        return times[0] + " " + time[0] + ":" + time[1];
    }
}
