/*
 * Checks the API address screen that login opens for special credentials. A valid address is
 * stored under "link", clears the token and is used by the next splash start. An address without
 * an http(s) scheme, or without a final slash, is refused with a toast, and the stored address
 * stays as it was. setUp starts a local study server, logs in with the routing credentials and
 * builds ChangeApiActivity from the intent login started.
 */
package com.solmerel.edc.modules.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galnevan.library.AppConfig;
import com.galnevan.library.cache.SharedUtil;

import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The API address setting, opened from the login screen by its hidden credentials. */
@RunWith(RobolectricTestRunner.class)
public class ChangeApiJobTest {
    private StudyServer server;
    private ChangeApiActivity change;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Stopped in tearDown; the stored link starts as this server's base URL, which the refusal
        // test expects to remain unchanged.
        server = TestSupport.startServer();
        SharedUtil.getIns().putBoolean("is_first", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("CONFIG_USER_PLACEHOLDER");
        ((EditText) login.findViewById(R.id.et_password)).setText("CONFIG_PASSWORD_PLACEHOLDER");
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Confirms the routing: these credentials open the address screen instead of logging in.
        assertEquals(ChangeApiActivity.class.getName(), next.getComponent().getClassName());
        change = Robolectric.buildActivity(ChangeApiActivity.class, next).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the address box and taps commit; the caller checks the toast or the finish.
     */
    private void commit(String address) {
        ((EditText) change.findViewById(R.id.content)).setText(address);
        shadowOf(getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        change.findViewById(R.id.commit).performClick();
    }

    @Test
    public void aNewAddressIsStoredAndTheNextStartUsesIt() throws Exception {
        String address = "http://localhost:" + server.port() + "/";
        // An old token is set first so the test can see that storing a new address clears it.
        SharedUtil.getIns().putString("token", "old");
        commit(address);
        assertTrue(change.isFinishing());
        assertEquals(address, SharedUtil.getIns().getString("link"));
        assertEquals("", SharedUtil.getIns().getString("token"));

        // HOST_URL is overwritten so the check after the splash proves the splash read the stored
        // link back into it.
        AppConfig.HOST_URL = "http://0.0.0.0/";
        TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(address, AppConfig.HOST_URL);
    }

    @Test
    public void addressesWithoutSchemeOrFinalSlashAreRefused() {
        // The scheme is checked first; the second address has a scheme but no final slash, so it
        // hits the slash rule.
        commit("localhost:8080/api/");
        assertEquals("API前缀必须为 http:// 或者 https://", ShadowToast.getTextOfLatestToast());
        commit("https://localhost:8080/api");
        assertEquals("API结尾必须为 /", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals(server.baseUrl(), SharedUtil.getIns().getString("link"));
    }
}
