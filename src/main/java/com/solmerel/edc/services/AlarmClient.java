/*
 * Schedules an exact wake-up broadcast with action "ALARM_CLOCK" for the next fixed slot in GMT+8:
 * 07:01, 20:01 or 21:01. setNextAlarm wraps the intent in a PendingIntent, asks getNextTimeMillis
 * for the target instant and hands both to AlarmManager. getNextClockTimeMillis is a separate
 * calculation that setNextAlarm does not call. No state is kept here, so each call recomputes the
 * slot from the current clock.
 */
package com.solmerel.edc.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galnevan.library.log.LogUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 闹钟的设置
 */

public class AlarmClient {

    /**
     * 设置闹钟
     *
     * @param context
     */
    public static void setNextAlarm(Context context) {
        Intent intent1 = new Intent("ALARM_CLOCK");
        // Request code 0 with an equal intent yields the same PendingIntent each time, so a new
        // call replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextClockTime = getNextTimeMillis();
        LogUtil.Event("setClockTime : " + nextClockTime);
        // From API 19 a plain set may be deferred and batched, so setExact is needed there to fire
        // at the chosen minute.
        if (Build.VERSION.SDK_INT < 19) {
            am.set(AlarmManager.RTC_WAKEUP, nextClockTime, pendingIntent);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, nextClockTime, pendingIntent);
        }
    }

    /**
     * 获取下一个闹钟时间
     * 21点返回0
     * @return
     */
    private static long getNextClockTimeMillis(){
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Changing the zone after setting the time keeps the instant and reads the calendar fields
        // in GMT+8.
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if( hour < 7 ){//当前如果小于7点,计算到7点需要等待多久
            int lastHour = 7-hour;
            int lastMinute = mCalendar.get(Calendar.MINUTE);
            // Example: at 05:30 lastHour is 2, so the wait is 2*60-30 = 90 minutes, landing at
            // 07:00 with the current seconds kept.
            long target = System.currentTimeMillis()+(lastHour*60-lastMinute)*60*1000;
            return target;
        }else if( hour < 20){
            int lastHour = 20-hour;
            int lastMinute = mCalendar.get(Calendar.MINUTE);
            long target = System.currentTimeMillis()+(lastHour*60-lastMinute)*60*1000;
            return target;
        }else if ( hour == 20 ){
            int lastMinute = mCalendar.get(Calendar.MINUTE);
            long target = System.currentTimeMillis()+(60-lastMinute)*60*1000;
            return target;
        }else if ( hour <= 21 ){
            // At 21:xx there is no slot and 0 signals that. 22:15 falls to the last branch: 31-22
            // = 9 hours minus 15 minutes, reaching 07:00 the next day.
            return 0;
        }else {
            int lastMinute = mCalendar.get(Calendar.MINUTE);
            int lastHour = 31-hour;
            long target = System.currentTimeMillis()+(lastHour*60-lastMinute)*60*1000;
            return target;
        }
    }

    /**
     * 获取下一个闹钟时间
     * @return
     */
    private static long getNextTimeMillis() {
        long now = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        mCalendar.setTimeInMillis(now);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // During minute 0 the xx:01 slot of this hour is still ahead, so count it as the hour before.
        if( mCalendar.get(Calendar.MINUTE) == 0 ){
            // Example: at 21:00 the hour becomes 20, so the target is 21:01 the same day.
            hour--;
        }
        if( hour < 7 ){//当前如果小于7点,设为7点
            mCalendar.set(Calendar.HOUR_OF_DAY,7);
        }else if ( hour>=7 && hour<20 ){
            mCalendar.set(Calendar.HOUR_OF_DAY,20);
        }else if ( hour == 20 ){
            mCalendar.set(Calendar.HOUR_OF_DAY,21);
        }else if ( hour >= 21 ){
            //明天
            mCalendar.add(Calendar.DAY_OF_MONTH,1);
            // Hours 21 to 23 move to 07:01 on the following day.
            mCalendar.set(Calendar.HOUR_OF_DAY,7);
        }
        mCalendar.set(Calendar.MINUTE,1);
        mCalendar.set(Calendar.SECOND,0);
        mCalendar.set(Calendar.MILLISECOND,0);
        // If the slot is not after now, it is pushed one day later, so the alarm is not set for a
        // moment already gone.
        if( now > mCalendar.getTimeInMillis() ){
            //明天
            mCalendar.add(Calendar.DAY_OF_MONTH,1);
        }
        return mCalendar.getTimeInMillis();
    }


}
