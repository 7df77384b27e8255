/*
 * Builds and posts the photo-sync reminder, whose tap opens SplashActivity with "tag_from" set to
 * FROM.NOTIFICATION. The notification id is fixed, so a repeat post replaces the reminder already
 * shown rather than adding another.
 */
package com.solmerel.edc.services.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.modulehub.FROM;

public class NotificationClient {

    /**
     * 发送通知
     * @param context
     */
    public static void sendNotification(Context context){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        final Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("tag_from",FROM.NOTIFICATION);
        // With request code 0 and flags 0, an existing equal PendingIntent is reused unchanged.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pi); //点击跳转
        builder.setSmallIcon(R.mipmap.ic_launcher); //图标
        builder.setContentTitle(context.getString(R.string.tip_sync_photo));//标题
        builder.setContentText(context.getString(R.string.tip_sync_photo_click));//内容区域
        builder.setAutoCancel(true); //点击后消失

        //震动
        builder.setVibrate(new long[]{0, 2000, 1000, 4000});
        // The pattern set above waits 0 ms, vibrates 2000 ms, pauses 1000 ms and vibrates 4000 ms.
        // Removing DEFAULT_VIBRATE from DEFAULT_ALL keeps the default sound and lights without the
        // default vibration replacing that pattern.
        builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);

        Notification notification = builder.build();
        // This adds FLAG_AUTO_CANCEL to the flags the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(246437, notification);
    }

}
