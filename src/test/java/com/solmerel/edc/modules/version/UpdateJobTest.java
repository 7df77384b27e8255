/*
 * Drives the app's update flow end to end under Robolectric against a local study server. The
 * splash screen routes to login with a VersionInfo extra, and the login screen shows the update
 * dialog. Tapping update starts a FileDownloader service, which the tests must run by hand. The
 * first test follows a successful download to the installer intent and the file written to
 * external storage. The second lowers the installed version code so the offer becomes forced, then
 * points a VersionManager at a file the server lacks to reach the download dialog's failure state.
 * Each test gets fresh singletons and its own server, and unbinds the downloader afterwards.
 */
package com.solmerel.edc.modules.version;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.cache.SharedUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update check on the way in (splash to login), the update dialog, download and hand-over to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's server state.
     */
    private StudyServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // is_first is stored as true before every test, so the splash screen's routing starts from
        // the same stored state each time.
        SharedUtil.getIns().putBoolean("is_first", true);
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService(); // the next test binds its own service
        server.stop();
    }

    /** Android runs the download service that FileDownloader starts; Robolectric only records the start. */
    private void runDownloadService() throws Exception {
        // The start request is recorded asynchronously, hence the wait. The recorded intent is
        // then handed to a real service instance, which is created and given one start command
        // (flags 0, start id 1); that is what actually runs the download.
        TestSupport.await(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Starts the app (statement accepted, nobody logged in) and opens the login screen it routes to. */
    private LoginActivity startToLogin() throws Exception {
        Intent login = TestSupport.awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The login intent must carry the server's answer under version_info. Building
        // LoginActivity from that same intent is what makes it show the update offer.
        assertTrue(login.getSerializableExtra("version_info") instanceof VersionInfo);
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    @Test
    public void updateNowDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
        LoginActivity login = startToLogin();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // An optional update keeps its negative, put-off button visible; the forced test checks
        // the opposite.
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // the device's free space, which the downloader checks once the server tells the file's length
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The positive button queues the download, but nothing runs until runDownloadService
        // below.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDownloadService();

        // The installer hand-over is the next activity started from the login screen. It only
        // comes once the download finishes, so it is awaited.
        Intent install = TestSupport.awaitStarted(login);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed through a content URI of the app's file provider rather than a file
        // path, which is why the read-permission flag must be set as well.
        assertEquals("content://com.solmerel.edc.fileProvider/update/edc-2.1.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "crabyter/update/edc-2.1.0.apk");
        // Reading the file back checks that the whole body was written under crabyter/update on
        // external storage.
        assertEquals("stand-in app package edc-2.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateCannotBePutOffAndAFailedDownloadOffersARetry() throws Exception {
        // Setting the installed versionCode to 20 before startup is what turns the offer into a
        // forced one in this test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
        LoginActivity login = startToLogin();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // A forced offer hides the negative button and cannot be dismissed.
        assertFalse(shadowOf(forced).isCancelable());

        VersionInfo missing = new VersionInfo();
        // A hand-made VersionInfo with mode 1 and a URL the server has no file for drives the
        // download into failure.
        missing.setMode(1);
        missing.setURL(server.baseUrl() + "download/none.apk");
        new VersionManager(login, missing).updateApp();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDownloadService();
        // The download dialog replaces the offer only after the service has started the transfer,
        // hence the wait.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DialogDownload);
        DialogDownload download = (DialogDownload) ShadowDialog.getLatestDialog();
        // Polls for at most 100 rounds. Each round advances the main looper by 100 ms of simulated
        // time and sleeps 10 ms of real time so the download thread can post its result. The loop
        // stops once the retry menu is visible; if it never appears, the title assertion below
        // fails.
        for (int n = 0; n < 100 && download.findViewById(R.id.download_menu_layout).getVisibility() != View.VISIBLE; n++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // the downloader's messages come on a timer
            Thread.sleep(10);
        }
        assertEquals(login.getString(R.string.tip_download_fail_title),
                ((TextView) download.findViewById(R.id.download_title)).getText().toString());
    }
}
