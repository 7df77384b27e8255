/*
 * Schedules the next reminder alarm on every broadcast this receiver gets, without checking the
 * intent's action.
 */
package com.solmerel.edc.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmClient.setNextAlarm(context);
    }
}
