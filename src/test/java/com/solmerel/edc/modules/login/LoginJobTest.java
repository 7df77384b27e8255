/*
 * Covers the login screen that the splash opens when nobody is signed in, against a local study
 * server. A good login stores the token, the user in memory and in the create_edc.db user table,
 * and the study's authorisations. It then opens the study list tagged as coming from login. The
 * second test covers the button's enabled state, the agreement check, a wrong password and the
 * three links. setUp reaches login the way the launcher does, by building it from the intent the
 * splash starts.
 */
package com.solmerel.edc.modules.login;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galnevan.library.base.UserData;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;

import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.reset.ResetPasswordActivity;
import com.solmerel.edc.modules.statement.H5Activity;
import com.solmerel.edc.modules.study.StudyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on the screen the launcher opens for a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private StudyServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        SharedUtil.getIns().putBoolean("is_first", true);
        // awaitStarted waits for the splash to start its next activity, and that intent becomes
        // the login screen's intent.
        Intent start = TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets all three inputs together so each step of the refusal test starts from a fully known
     * form.
     */
    private void fill(String name, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(agree);
    }

    private String clicked(int id) {
        shadowOf(getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        login.findViewById(id).performClick();
        // Returns the class name of the screen the click started, for the caller to compare.
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginStoresTheSessionAndOpensTheStudyList() throws Exception {
        fill("zhangwei", "Zw123456", true);
        login.findViewById(R.id.btn_login).performClick();
        // The login request goes to the server, so the started activity is awaited rather than
        // read at once.
        Intent next = TestSupport.awaitStarted(login);
        assertEquals(StudyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FROM.LOGIN, next.getSerializableExtra("tag_from"));

        assertFalse(SharedUtil.getIns().getString("token").isEmpty());
        assertEquals("zhangwei", UserData.getIns().getLoginName());
        // Reads the stored copy straight from the app's SQLite database instead of going through a
        // manager.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("create_edc.db", Context.MODE_PRIVATE, null);
        assertEquals("张伟", DatabaseUtils.stringForQuery(db, "select _realName from _table_user", null));
        // The login also saved authorisations for study 10001.
        assertFalse(AuthManager.getIns().getAuthList(10001, 0).isEmpty());
    }

    @Test
    public void loginRulesRefusalsAndLinks() throws Exception {
        // An empty password keeps the login button disabled.
        fill("zhangwei", "", true);
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        // With the agreement unchecked the button is still enabled, but a click only shows a toast
        // about the user agreement.
        fill("zhangwei", "nope", false);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("用户协议"));

        fill("zhangwei", "nope", true);
        // Runs queued looper work before this click, as clicked() does for the links.
        shadowOf(getMainLooper()).idle();
        login.findViewById(R.id.btn_login).performClick();
        // The refusal comes back from the server, so the test waits for the toast; afterwards no
        // screen has been started and no user is set.
        TestSupport.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(RunDataIns.INS.getIns().getUser());

        assertEquals(H5Activity.class.getName(), clicked(R.id.tv_policy));
        assertEquals(H5Activity.class.getName(), clicked(R.id.tv_agreement));
        assertEquals(ResetPasswordActivity.class.getName(), clicked(R.id.tv_forget_password));
    }
}
