/*
 * Starts whatever activity the manifest marks as launcher and checks the first screen it opens.
 * With no "is_first" flag stored, it opens the statement screen. With the flag set and no user
 * stored, it opens the login screen. Each test gets fresh singletons and a fresh study server,
 * which is stopped afterwards.
 */
package com.solmerel.edc;

import android.app.Activity;
import android.content.Intent;

import com.galnevan.library.base.App;
import com.galnevan.library.cache.SharedUtil;
import com.solmerel.edc.modules.login.LoginActivity;
import com.solmerel.edc.modules.statement.StatementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Also stores the server's address in the "link" setting, so that requests made from the
        // splash screen reach this server.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launcher activity of the manifest, as Android does, and returns the screen it opens. */
    private Intent launch() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, start).setup().get();
        // Advances the main looper in 100 ms steps until the splash starts another activity,
        // failing after 15 seconds.
        return TestSupport.awaitStarted(splash);
    }

    @Test
    public void firstStartShowsTheStatement() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(StatementActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void acceptedStatementWithoutUserOpensLogin() throws Exception {
        // Stores the flag that the test name treats as "statement accepted", so the launch skips
        // the statement screen.
        SharedUtil.getIns().putBoolean("is_first", true);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }
}
