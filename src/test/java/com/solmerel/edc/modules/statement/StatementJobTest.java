/*
 * Tests the statement dialog shown on first start. setUp starts the splash screen, takes the
 * intent it launches and builds StatementActivity from it; the dialog that activity shows is then
 * the latest dialog. Accepting stores the "is_first" flag, finishes the screen and sends the
 * splash screen on to login. Leaving finishes without storing the flag, and the links in the
 * statement text open policy pages in H5Activity.
 */
package com.solmerel.edc.modules.statement;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnevan.library.AppConfig;
import com.galnevan.library.cache.SharedUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modules.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-start statement: accept and go on, leave, and its links to the policy pages. */
@RunWith(RobolectricTestRunner.class)
public class StatementJobTest {
    private StudyServer server;
    private StatementActivity statement;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // Uses the splash screen's first started intent, so the statement screen gets whatever
        // extras the splash screen set.
        Intent first = TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        statement = Robolectric.buildActivity(StatementActivity.class, first).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void acceptingStoresItAndTheAppGoesOnToLogin() throws Exception {
        // The tv_enter button sits inside the dialog, not the activity, so it is found through
        // ShadowDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
        assertTrue(SharedUtil.getIns().getBoolean("is_first"));
        assertTrue(statement.isFinishing());
        Intent next = shadowOf(statement).getNextStartedActivity();
        // The intent the statement screen started is fed to a new splash screen, which this time
        // must go on to login.
        Intent login = TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class, next).setup().get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void linksOpenThePagesAndExitLeavesWithoutAccepting() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_statement_content);
        // Links are the ClickableSpans in the statement text and are clicked by calling onClick
        // directly; index 1 leads to the privacy policy page.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(text);
        Intent page = shadowOf(statement).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The page address travels in "bnRelationUrl" and is loaded into the WebView unchanged.
        assertEquals(AppConfig.PrivacyPolicy, page.getStringExtra("bnRelationUrl"));

        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page).setup().get();
        assertEquals("隐私政策", ((TextView) h5.findViewById(sydelio.crabyter.view.R.id.ut_title_name)).getText().toString());
        assertEquals(AppConfig.PrivacyPolicy, shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());

        // Exiting leaves "is_first" false, even after a link was followed.
        dialog.findViewById(R.id.tv_exit).performClick();
        assertTrue(statement.isFinishing());
        assertFalse(SharedUtil.getIns().getBoolean("is_first"));
    }
}
