/*
 * Drives the app's default uncaught-exception handler through one crash. The handler must be an
 * AppError. It must write a log holding the exception and Build.MODEL under the external cache's
 * Log folder, schedule an alarm that restarts the launcher activity with a true "crash" extra, and
 * exit with status 0. A temporary SecurityManager turns that exit into a SecurityException, and
 * the original manager is put back in finally.
 */
package com.galnevan.library.base;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.solmerel.edc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** An uncaught exception is written to the log folder and the app's launcher is started again. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void crashIsLoggedAndTheLauncherRestarts() throws Exception {
        // The application object already exists, so any handler it installs is already the default
        // one.
        App app = (App) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof AppError);
        // Marks external storage as mounted so that the handler can find the external cache
        // directory where the log is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(app.getExternalCacheDir() + "/Log/");
        SecurityManager before = System.getSecurityManager();
        // The handler ends the process; here that ends in an exception instead of the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message so that the catch block can check it is 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash-i6"));
            // Reaching this line means the handler returned without trying to end the process.
            fail("the process should end");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        try {
            File[] logs = logDir.listFiles();
            // Exactly one file is expected, which holds only if the folder was empty before; the
            // cleanup below keeps it empty for later runs.
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("IllegalStateException: crash-i6") && log.contains("Model：" + Build.MODEL));

            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // The restart is the PendingIntent of the next scheduled alarm; its saved Intent is
            // unwrapped so it can be compared.
            Intent restart = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(launcher.getComponent(), restart.getComponent());
            assertTrue(restart.getBooleanExtra("crash", false));
        } finally {
            // No log file may be left for a later SplashActivity: its upload goes to a fixed address.
            for (File f : logDir.listFiles()) {
                // The delete is asserted so that a file which cannot be removed shows up as a
                // failure here.
                assertTrue(f.delete());
            }
        }
    }
}
