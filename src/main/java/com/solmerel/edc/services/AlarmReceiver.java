/*
 * Handles the alarm broadcast. When the app's process is not in the foreground and PhotoTagManager
 * reports photos not yet uploaded, it posts the sync reminder, then schedules the next alarm. Each
 * alarm fires once, so the rescheduling at the end of onReceive is what keeps the reminders
 * recurring.
 */
package com.solmerel.edc.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.services.notification.NotificationClient;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.Event("onReceive AlarmClock : " + System.currentTimeMillis());
        // Only a process whose name is exactly this package string is checked.
        boolean isRunning = isAppRunning(context, "com.solmerel.edc");
        if( isRunning == false ){
            if( PhotoTagManager.getInstance().hasPhotoNotUpload() ){//有未上传的照片
                NotificationClient.sendNotification(context);
            }
        }
        LogUtil.Event("onReceive isRunning ? " + isRunning);
        AlarmClient.setNextAlarm(context);
    }

    /**
     * 程序在前台？
     * @param context
     * @param packageName
     * @return
     */
    public  boolean isAppRunning(Context context, String packageName) {
        boolean isAppRunning = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If this list is null, the size call throws inside the try and the catch leaves the
            // result false.
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list.size() <= 0) {
                return false;
            }
            // 只看第一个同名进程
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals(packageName)) {
                    // Only IMPORTANCE_FOREGROUND counts; a visible or background process is
                    // treated as not running, so the reminder can still be sent.
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppRunning = true;
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        return isAppRunning;
    }
}
