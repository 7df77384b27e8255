/*
 * Checks the photo-upload reminder under Robolectric: a scheduled alarm delivers a broadcast
 * which, when a photo tag is waiting and the app's process is not in the foreground, posts a
 * notification whose tap starts SplashActivity and leads on to StudyListActivity. fire() plays the
 * alarm: it checks the next scheduled alarm's time, cancels it and sends its saved intent, so a
 * later peek finds only an alarm the app set again. foreground() sets what ActivityManager reports
 * for the process, and reminder() reads the notification posted under one fixed id. setUp logs in
 * and sets the is_first flag before each test.
 */
package com.solmerel.edc.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.study.StudyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static com.solmerel.edc.modules.study.StudyChoiceJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo-upload reminder: alarm, notification, and the tap that opens the study list. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {
    private StudyServer server;
    private Context app;
    /**
     * The Robolectric shadow of the system AlarmManager, through which peekNextScheduledAlarm
     * shows what the app scheduled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TestSupport.login("zhangwei", "Zw123456");
        SharedUtil.getIns().putBoolean("is_first", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Cancels the scheduled reminder and delivers it, as the alarm does at its time. */
    private PendingIntent fire() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Fails the test when nothing is scheduled, so every fire() also checks that an alarm
        // exists.
        assertNotNull(alarm);
        // The trigger time is read in GMT+8 and must fall on minute 1 of an hour whose text occurs
        // in "7 20 21"; for example 20:01 passes.
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(at.get(Calendar.MINUTE) == 1 && "7 20 21".contains("" + at.get(Calendar.HOUR_OF_DAY)));
        PendingIntent operation = alarm.operation;
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        app.sendBroadcast(shadowOf(operation).getSavedIntent());
        // Idling the main looper runs the receiver before the caller looks for the notification.
        shadowOf(getMainLooper()).idle();
        return operation;
    }

    /** Android's view of the app's process: in the foreground or not. */
    private void foreground(boolean front) {
        // One process entry under the app's package name with pid 1; IMPORTANCE_CACHED reports it
        // as not in the foreground.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole list, so a later call switches the state, as the second
        // test does.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private Notification reminder() {
        // The shadow gives null when no notification was posted under that id, which the second
        // test asserts.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(246437);
    }

    @Test
    public void photosWaitingRemindAndTheTapOpensTheStudyList() throws Exception {
        Activity list = Robolectric.buildActivity(StudyListActivity.class,
                new Intent().putExtra("tag_from", FROM.LOGIN)).setup().get();
        // Chooses the 肺癌 study and takes MainActivity through setup, pause and stop, so the app
        // has left the screen before the alarm fires.
        TestSupport.await(() -> row(list, R.id.recycler_view, "肺癌") != null);
        row(list, R.id.recycler_view, "肺癌").performClick();
        Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().pause().stop();
        // A waiting photo tag for the logged-in user; the second test shows that without one no
        // reminder is posted.
        PhotoTagManager.getInstance().saveTag(new PhotoTag(RunDataIns.INS.getIns().getUserId(), 10001, 0, true));
        foreground(false);

        fire();
        Notification notification = reminder();
        assertEquals(app.getString(R.string.tip_sync_photo), shadowOf(notification).getContentTitle());
        // Handling the alarm schedules the next reminder; fire() had cancelled the one it
        // delivered.
        assertNotNull(alarms.peekNextScheduledAlarm());

        // The tap's intent is read from the notification's PendingIntent without sending it;
        // SplashActivity is then built from it and must start StudyListActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        assertEquals(StudyListActivity.class.getName(), TestSupport.awaitStarted(splash).getComponent().getClassName());
    }

    /** No reminder with nothing waiting or with the app in front, but the next one is scheduled; a reboot schedules it. */
    @Test
    public void remindOnlyInTheBackgroundWithPhotosWaiting() throws Exception {
        // No alarm exists until the boot broadcast, which the app answers by scheduling one;
        // fire() would fail otherwise.
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        foreground(false);
        // In the background with no photo tag waiting, no notification is posted.
        fire();
        assertNull(reminder());
        PhotoTagManager.getInstance().saveTag(new PhotoTag(RunDataIns.INS.getIns().getUserId(), 10001, 0, true));
        foreground(true);
        // With a tag waiting but the process in the foreground, still none is posted.
        fire();
        assertNull(reminder());
        // In both cases the next reminder stays scheduled.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }
}
