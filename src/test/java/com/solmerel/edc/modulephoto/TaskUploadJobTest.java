/*
 * Robolectric tests of uploading photo tasks, both from the sync button in the home title and from
 * the upload menu on the task detail. Each test checks what reached the server, the local task and
 * photo status, the sync icon and the study's photo tag. sync() taps the button, confirms a
 * platform AlertDialog if one is showing, polls the main looper until a TipDialog appears, and
 * returns its title and message joined by "|". The helpers in TaskDetailJobTest create and open
 * the tasks, and serverTask and serverPhotos read the server's side.
 */
package com.solmerel.edc.modulephoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.http.taskiml.TaskPhoto;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.DataSourceDetailActivity;
import com.solmerel.edc.modules.study.StudyListActivity;
import com.solmerel.edc.views.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.openHome;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.returnTo;
import static com.solmerel.edc.modulephoto.TaskDetailJobTest.newTaskWithPhotos;
import static com.solmerel.edc.modulephoto.TaskDetailJobTest.openDetail;
import static com.solmerel.edc.modulephoto.TaskDetailJobTest.serverTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sync from the home title and from the detail screen, the red sync icon and the study tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TaskUploadJobTest {
    /**
     * Local study server for the current test, replaced in setUp and stopped in tearDown.
     */
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps sync (confirming mobile data) and waits for the result dialog; returns its texts. */
    static String sync(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Only a platform AlertDialog counts here, not a support one; it is the question asked
        // before syncing over mobile data.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Polls for up to 20000 ms. Each pass advances the main looper by 100 ms and sleeps 20 ms
        // of real time, so the background requests can answer, and the loop ends as soon as a
        // TipDialog is the latest dialog.
        long end = System.currentTimeMillis() + 20000;
        while (!(ShadowDialog.getLatestDialog() instanceof TipDialog) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Dialog tip = ShadowDialog.getLatestDialog();
        // An empty message still gives a trailing "|", as in "上传完成|".
        String text = ((TextView) tip.findViewById(R.id.dialog_title)).getText() + "|" + ((TextView) tip.findViewById(R.id.dialog_msg)).getText();
        // The tip is confirmed so it does not remain the latest dialog for later steps.
        tip.findViewById(R.id.confirm).performClick();
        return text;
    }

    /** The photos the server holds for this task. */
    static List<DataSourcePhotoBean> serverPhotos(String code) throws Exception {
        final List<DataSourcePhotoBean> out = new ArrayList<>();
        // Waits on a done flag rather than on a non-empty list, so a task with no photos on the
        // server returns an empty list instead of waiting.
        final boolean[] done = new boolean[1];
        TaskPhoto.getTaskImageList(code, new MCallBack2<List<DataSourcePhotoBean>>() {
            @Override
            public void onResponse(List<DataSourcePhotoBean> list, int id) {
                out.addAll(list);
                done[0] = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        TestSupport.await(() -> done[0]);
        return out;
    }

    static int syncIcon(MainPhotoActivity home) {
        // getCreatedFromResId gives the drawable resource the sync button shows, compared against
        // sync_icon and sync_icon_red.
        return shadowOf(((android.widget.ImageButton) home.findViewById(R.id.photo_title_menu_sync)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void syncUploadsTheWaitingTasksSkipsFlaggedOnesAndUploadsOnce() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        assertEquals(R.drawable.sync_icon, syncIcon(home.get()));
        // LC-S004 gets two photos and LC-S005 one; waiting photos turn the sync icon red and set
        // the study's photo tag.
        newTaskWithPhotos(home, new int[]{1, 0}, new int[]{2, 1});
        newTaskWithPhotos(home, new int[]{1, 0});
        assertEquals(R.drawable.sync_icon_red, syncIcon(home.get()));
        assertTrue(PhotoTagManager.getInstance().getStudyTag(10001, 0).isHasPhoto());
        ActivityController<DataSourceDetailActivity> detail = openDetail(home.get(), "LC-S005");
        // LC-S005 is flagged as missing images, so the sync below must skip it.
        detail.get().findViewById(R.id.task_detail_tag).performClick();
        TestSupport.await(() -> !detail.get().findViewById(R.id.layout_menu_upload).isEnabled());
        detail.get().findViewById(R.id.ut_back).performClick();
        returnTo(home, detail.getIntent(), detail.get());

        PhotoHomeJobTest.filter(home.get(), 3);
        // The result notes that voided or already entered tasks were not uploaded.
        assertEquals("上传完成|已作废或已录入的任务未上传", sync(home.get(), R.id.photo_title_menu_sync));
        // LC-S004 reached the server with status 2 and both photos; the flagged LC-S005 sent none.
        assertEquals(2, serverTask("LC-S004").getStatus());
        assertEquals(2, serverPhotos("LC-S004").size());
        assertTrue(serverPhotos("LC-S005").isEmpty());
        assertEquals(2, DataSourceManager.getInstance().findByStatus(10001, 0, Arrays.asList(2)).size());
        // Each uploaded photo of LC-S004 is marked status 1 locally.
        for (DataSourcePhotoBean photo : DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004")) {
            assertEquals(1, photo.getStatus());
        }
        // LC-S005's photo is still waiting, which keeps the icon red.
        assertEquals(1, DataSourcePhotoManager.getInstance().findNotUpload(10001, 0).size());
        assertEquals(R.drawable.sync_icon_red, syncIcon(home.get()));

        newTaskWithPhotos(home, new int[]{2, 0});
        // A second sync sends the new LC-S006 and leaves LC-S004 at two photos, so photos already
        // uploaded are not sent again.
        sync(home.get(), R.id.photo_title_menu_sync);
        assertEquals(1, serverPhotos("LC-S006").size());
        assertEquals(2, serverPhotos("LC-S004").size());
    }

    /** Opens the study list from the photo home title, as the home does; true if the study row shows the photo tag. */
    static boolean studyListTag(MainPhotoActivity home) throws Exception {
        // Uses the study menu button in the photo home title, then builds the started study list.
        home.findViewById(R.id.photo_title_menu_study).performClick();
        Activity list = Robolectric.buildActivity(StudyListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PhotoHomeJobTest.settle();
        for (View title : TaskDetailJobTest.views(list.getWindow().getDecorView(), R.id.study_title)) {
            // Matches the row by the current study's name; the tag is the img_tag sibling in the
            // same row.
            if (((TextView) title).getText().toString().equals(RunDataIns.INS.getIns().getStudy().getStudyName())) {
                return ((View) title.getParent()).findViewById(R.id.img_tag).getVisibility() == View.VISIBLE;
            }
        }
        // No row carries the current study's name.
        throw new AssertionError("study not listed");
    }

    @Test
    public void detailUploadsItsTaskAndTheStudyTagFollowsThePhotosWaiting() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        // No waiting photos, no tag; one new photo sets it.
        assertFalse(studyListTag(home.get()));
        newTaskWithPhotos(home, new int[]{1, 0});
        assertTrue(studyListTag(home.get()));

        ActivityController<DataSourceDetailActivity> detail = openDetail(home.get(), "LC-S004");
        // Uploading from the detail reports success with an empty message.
        assertEquals("上传完成|", sync(detail.get(), R.id.layout_menu_upload));
        assertEquals(1, serverPhotos("LC-S004").size());
        assertEquals(2, serverTask("LC-S004").getStatus());
        detail.get().findViewById(R.id.ut_back).performClick();
        returnTo(home, detail.getIntent(), detail.get());
        // With nothing left to upload, the icon turns back from red and the study tag clears, both
        // in the tag store and on the study list.
        assertEquals(R.drawable.sync_icon, syncIcon(home.get()));
        assertFalse(PhotoTagManager.getInstance().getStudyTag(10001, 0).isHasPhoto());
        assertFalse(studyListTag(home.get()));
    }

    @Test
    public void aMissingPhotoFileFailsItsTask() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        newTaskWithPhotos(home, new int[]{1, 0});
        // Removes the file behind the only waiting photo before syncing.
        assertTrue(new File(DataSourcePhotoManager.getInstance().findNotUpload(10001, 0).get(0).getLocalPath()).delete());
        assertEquals("部分任务上传失败，请稍后重试|", sync(home.get(), R.id.photo_title_menu_sync));
        // The task whose file is missing is stored with status 991 locally, and no photo reaches
        // the server.
        assertEquals(1, DataSourceManager.getInstance().findByStatus(10001, 0, Arrays.asList(991)).size());
        assertTrue(serverPhotos("LC-S004").isEmpty());
    }
}
