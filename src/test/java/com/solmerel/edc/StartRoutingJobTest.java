/*
 * Checks where SplashActivity leads once the statement is accepted. A logged-in user with a stored
 * study and site reaches MainActivity, which carries the study, the site and the version info and
 * offers an update. A user without a stored study, or a start from the reminder notification,
 * reaches StudyListActivity. Login and study choice go through the app's own request classes
 * against the study server started for each test.
 */
package com.solmerel.edc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.ListStudySiteCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.study.StudyListActivity;
import com.solmerel.edc.modules.version.VersionInfo;
import com.solmerel.edc.services.notification.NotificationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the launcher (SplashActivity) leads once the statement is accepted. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // Set for every test so that each launch skips the statement screen.
        SharedUtil.getIns().putBoolean("is_first", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent launch(Intent start) throws Exception {
        return TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class, start).setup().get());
    }

    /** Chooses a study (and stores its sites) the way the study screens do. */
    private Study chooseStudy(int studyId) throws Exception {
        // One-element arrays let the anonymous callbacks hand results back, since they can only
        // capture effectively final locals.
        final Study[] study = new Study[1];
        final boolean[] sites = new boolean[1];
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<Study> response, int id) {
                for (Study s : response) {
                    // The list answer holds every study; only the requested id is kept, and if
                    // none matches, the await below times out.
                    if (s.getId() == studyId) study[0] = s;
                }
            }
        });
        TaskStudy.getInstance().getSiteListByStudyId(studyId, new ListStudySiteCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<StudySite> response, int id) {
                for (StudySite site : response) {
                    // Each site gets the study id before it is saved, so that StudySiteManager can
                    // later find it by study and site.
                    site.setStudyId(studyId);
                }
                StudySiteManager.getInstance().saveStudySiteList(response);
                sites[0] = true;
            }
        });
        // Both requests run at the same time; waiting continues until the study is found and the
        // sites are stored.
        TestSupport.await(() -> study[0] != null && sites[0]);
        RunDataIns.INS.getIns().setCurrentStudy(study[0]);
        return study[0];
    }

    @Test
    public void loggedInWithAStoredStudyAndSiteOpensHomeWithThemAndTheNewVersion() throws Exception {
        TestSupport.login("liuna", "Ln123456");
        chooseStudy(10002);
        // The site is set after the study is chosen.
        RunDataIns.INS.getIns().setSiteId(2002);

        Intent home = launch(new Intent());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10002, ((Study) home.getSerializableExtra("data_study")).getId());
        assertEquals(2002, ((StudySite) home.getSerializableExtra("data_SITE")).getId());
        // 39 must match the version code the study server reports; the home screen receives it
        // through the "version_info" extra.
        assertEquals(39, ((VersionInfo) home.getSerializableExtra("version_info")).getVersionCode());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // After MainActivity is set up, a showing AlertDialog counts as the update offer for that
        // version.
        assertTrue("update offered", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof AlertDialog && d.isShowing()));
        main.pause().stop().destroy(); // leaves the process-wide EventBus
    }

    @Test
    public void withoutAStoredStudyOrFromTheReminderTheStudyListOpens() throws Exception {
        TestSupport.login("zhangwei", "Zw123456");
        Intent list = launch(new Intent());
        assertEquals(StudyListActivity.class.getName(), list.getComponent().getClassName());
        // Routing without a stored study marks the list as opened from login.
        assertEquals(FROM.LOGIN, list.getSerializableExtra("tag_from"));

        // A study is chosen first, so the reminder route reaches the list even with a study
        // stored.
        chooseStudy(10001);
        Context app = RuntimeEnvironment.getApplication();
        NotificationClient.sendNotification(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent of the first posted notification is unwrapped and used as the splash
        // screen's start intent.
        Intent reminder = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(StudyListActivity.class.getName(), launch(reminder).getComponent().getClassName());
    }
}
