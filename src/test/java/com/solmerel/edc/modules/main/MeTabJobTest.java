/*
 * Checks the home screen's "me" tab against a local study server after a login. The tab shows the
 * user's name, and its entries open the account, feedback, study-pattern and two web-view screens.
 * The update check offers the server's newer version in a dialog. Logout returns to login and
 * makes the old token fail on the server. setUp fetches study 10001 from the study list, opens
 * MainActivity with it and switches to the tab. The controller is kept so tearDown can run the
 * activity down before stopping the server.
 */
package com.solmerel.edc.modules.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.User;
import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.login.LoginActivity;
import com.solmerel.edc.modules.main.me.AccountInfoActivity;
import com.solmerel.edc.modules.main.me.FeedBackActivity;
import com.solmerel.edc.modules.main.me.studypattern.StudyPatternActivity;
import com.solmerel.edc.modules.webview.WebViewActivity;
import com.solmerel.edc.modules.webview.WebViewContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "me" tab of the home screen: its entries, the update check and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
    private StudyServer server;
    /**
     * Kept beside the activity because tearDown needs the controller to pause, stop and destroy
     * it.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        SharedUtil.getIns().putBoolean("is_first", true);
        TestSupport.login("zhangwei", "Zw123456");
        // A one-element array lets the anonymous callback hand the study back to setUp.
        final Study[] study = new Study[1];
        // The callback runs asynchronously; on an error the study stays null, so the await below
        // does not pass.
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<Study> response, int id) {
                for (Study s : response) {
                    // Only the study with id 10001 is kept from the response.
                    if (s.getId() == 10001) study[0] = s;
                }
            }
        });
        TestSupport.await(() -> study[0] != null);
        Intent intent = new Intent().putExtra("data_study", study[0]);
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = home.get();
        main.findViewById(R.id.tab_me).performClick();
        // The tab's views exist only after the click has been handled, so setUp waits for the name
        // view.
        TestSupport.await(() -> main.findViewById(R.id.me_name) != null);
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy(); // leaves the process-wide EventBus
        server.stop();
    }

    /**
     * Clicks an entry, waits for the activity it starts and returns that intent.
     */
    private Intent click(int id) throws Exception {
        main.findViewById(id).performClick();
        return TestSupport.awaitStarted(main);
    }

    @Test
    public void meTabShowsTheUserAndOpensItsEntries() throws Exception {
        assertEquals("张伟", ((TextView) main.findViewById(R.id.me_name)).getText().toString());
        Intent account = click(R.id.me_account);
        assertEquals(AccountInfoActivity.class.getName(), account.getComponent().getClassName());
        // The account screen receives the user object itself in the "user" extra.
        assertEquals("张伟", ((User) account.getSerializableExtra("user")).getRealName());
        assertEquals(FeedBackActivity.class.getName(), click(R.id.me_feedback).getComponent().getClassName());
        assertEquals(StudyPatternActivity.class.getName(), click(R.id.me_study_pattern).getComponent().getClassName());
        Intent toolkit = click(R.id.me_toolkit);
        assertEquals(WebViewActivity.class.getName(), toolkit.getComponent().getClassName());
        // Toolkit and statistics both open WebViewActivity and differ only by the web_mode extra.
        assertEquals(WebViewContract.WebMode.TOOL_KIT, toolkit.getSerializableExtra("web_mode"));
        assertEquals(WebViewContract.WebMode.STATISTICS, click(R.id.me_statistics).getSerializableExtra("web_mode"));
    }

    @Test
    public void checkForUpdateOffersTheServersNewerVersion() throws Exception {
        main.findViewById(R.id.me_update).performClick();
        // The version check goes to the server, so the test waits until an AlertDialog is the
        // latest dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.tip_version_update_now),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() throws Exception {
        // Saved before logout so the test can ask the server afterwards whether it still accepts
        // this token.
        String oldToken = RunDataIns.INS.getIns().getToken();
        main.findViewById(R.id.me_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts login, finishes the home screen and clears the user held in
        // memory.
        assertEquals(LoginActivity.class.getName(), TestSupport.awaitStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(null, RunDataIns.INS.getIns().getUser());

        // A fresh splash also routes to login, so the signed-out state outlives this activity.
        Intent next = TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Puts the old token back in memory only, so the next request carries it to the server.
        RunDataIns.INS.getIns().setToken(oldToken);
        RunDataIns.INS.getIns().setTokenName("zhangwei");
        final Object[] out = new Object[1];
        TaskUser.getInstance().getUser(new MCallBack<User>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                out[0] = e;
            }

            @Override
            public void onResponse(User response, int id) {
                out[0] = response;
            }
        });
        TestSupport.await(() -> out[0] != null);
        // Passes only when the request failed with an error mentioning 401, meaning the server
        // ended the session; otherwise the message shows what came back.
        assertTrue(String.valueOf(out[0]), out[0] instanceof Exception && String.valueOf(out[0]).contains("401"));
    }
}
