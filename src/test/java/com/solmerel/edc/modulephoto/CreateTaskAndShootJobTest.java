/*
 * Walks the photo module's add-task flow: pressing add on the photo home creates a task whose code
 * comes from the server, opens the data-source camera for it, shoots photos through the preview
 * screen and returns the camera's result to the home list. Robolectric does not run started
 * activities, so each step reads the intent the last screen started, builds the next activity from
 * it, and uses returnTo from PhotoHomeJobTest to pass the finished screen's result back. shoot and
 * pickCategory are static so other photo tests can reuse them. The second test checks that
 * finishing the camera with no photos removes the new task.
 */
package com.solmerel.edc.modulephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.CameraDataSourceActivity;
import com.solmerel.edc.modulephoto.detail.GalleryDataSourceActivity;
import com.solmerel.edc.modulephoto.detail.PreviewDataSourceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import studyserver.StudyServer;

import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.openHome;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.returnTo;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add button: a new task code from the server, the data-source camera, preview and the result home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CreateTaskAndShootJobTest {
    /**
     * Started fresh for each test and stopped in tearDown.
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

    /** Presses the shutter, then retake or continue in the preview. */
    static DataSourcePhotoBean shoot(ActivityController<CameraDataSourceActivity> cam, boolean retake) throws Exception {
        cam.get().findViewById(R.id.btn_shutter_camera).performClick();
        // awaitStarted waits until the camera has started the preview intent after the shutter
        // press.
        Intent started = TestSupport.awaitStarted(cam.get());
        PreviewDataSourceActivity preview = Robolectric.buildActivity(PreviewDataSourceActivity.class, started).setup().get();
        // Retake or continue finishes the preview; returnTo hands its result back to the camera,
        // which then discards or keeps the shot.
        preview.findViewById(retake ? R.id.menu_retake : R.id.menu_continue).performClick();
        returnTo(cam, started, preview);
        // The bean passed to the preview describes the shot, so callers can check its file and
        // fields after either choice.
        return (DataSourcePhotoBean) started.getSerializableExtra("pic");
    }

    /** Picks a category through the selector's two popups. */
    static void pickCategory(Activity cam, int category, int item) {
        // The title opens a first popup with two kinds: category 1 picks the patient entry and any
        // other value picks the CRF entry.
        cam.findViewById(R.id.category_title).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(category == 1 ? R.id.category_patient : R.id.category_crf).performClick();
        // The item field opens a second popup whose list follows the chosen kind; item serves as
        // both the position and the id of the click.
        cam.findViewById(R.id.category_item).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.category_list);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    @Test
    public void createTaskShootRetakeContinueAndReturnHome() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        // Add asks the server for a new task code and then starts the camera.
        home.get().findViewById(R.id.add_task).performClick();
        Intent started = TestSupport.awaitStarted(home.get());
        assertEquals(CameraDataSourceActivity.From.FROM_HOME_CREATE, started.getSerializableExtra("tag_from"));
        assertEquals(6, ((List<?>) started.getSerializableExtra("category")).size());
        DataSourceTask task = (DataSourceTask) started.getSerializableExtra("data_source");
        // The id joins study, site and code: 10001, 0 and LC-S004 give 10001_0_LC-S004, the code
        // after the three existing tasks.
        assertEquals("10001_0_LC-S004", task.getId());
        // The new task is stored with waiting-for-upload status before any photo is taken.
        assertEquals(DataSourceTask.STATUS_WAIT_UPLOAD, DataSourceManager.getInstance().findByStatus(10001, 0, Arrays.asList(990)).get(0).getStatus());

        ActivityController<CameraDataSourceActivity> cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        assertEquals("ID: LC-S004", ((TextView) cam.get().findViewById(R.id.data_source_task_id)).getText().toString());
        // Category 2 at item 1; the kept photo below is expected to carry category 2 and
        // sub-category value 5 from this choice.
        pickCategory(cam.get(), 2, 1);
        DataSourcePhotoBean retaken = shoot(cam, true);
        // A retaken shot has its file deleted and leaves no stored row for the task.
        assertFalse(new File(retaken.getLocalPath()).exists());
        assertTrue(DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004").isEmpty());

        // Busy-waits in 5 ms steps until less than 100 ms of the current second have passed.
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(5); // so that the next two shots fall within one second
        }
        DataSourcePhotoBean photo = shoot(cam, false);
        shoot(cam, false); // keeps its own file
        assertEquals(2, photo.getCategory());
        assertEquals("病理报告", photo.getSubCategory());
        assertEquals(5, photo.getSubCategoryVal());
        // Both the photo and its thumbnail are written as non-empty files.
        assertTrue(new File(photo.getLocalPath()).length() > 0);
        assertTrue(new File(photo.getThumbnailUrl()).length() > 0);
        List<DataSourcePhotoBean> stored = DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004");
        // Two stored rows show that the second shot in the same second did not overwrite the
        // first; the first row is the first kept shot, with status 0.
        assertEquals(2, stored.size());
        assertEquals(photo.getThumbnailUrl(), stored.get(0).getThumbnailUrl());
        assertEquals(0, stored.get(0).getStatus());

        // With photos kept the thumbnail button shows, and it opens the gallery in camera mode
        // with both photos.
        View thumb = cam.get().findViewById(R.id.btn_thumbnail);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        thumb.performClick();
        Intent gallery = shadowOf(cam.get()).getNextStartedActivity();
        assertEquals(GalleryDataSourceActivity.From.FROM_CAMERA, gallery.getSerializableExtra("tag_from"));
        assertEquals(2, ((List<?>) gallery.getSerializableExtra("data")).size());

        assertEquals("完成", ((TextView) cam.get().findViewById(R.id.commit)).getText().toString());
        cam.get().findViewById(R.id.commit).performClick();
        // Finishing with photos gives result code 112; once the home receives it, LC-S004 is
        // listed after the three server tasks.
        assertEquals(112, shadowOf(cam.get()).getResultCode());
        returnTo(home, started, cam.get());
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S002", "ID: LC-S003", "ID: LC-S004"), rows(home.get()));
    }

    @Test
    public void anEmptyNewTaskIsRemoved() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        home.get().findViewById(R.id.add_task).performClick();
        Intent started = TestSupport.awaitStarted(home.get());
        // The new task is already stored before any photo, making four tasks.
        assertEquals(4, DataSourceManager.getInstance().findByStudy(10001, 0).size());
        CameraDataSourceActivity cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup().get();
        cam.findViewById(R.id.commit).performClick();
        // Finishing with no photos gives result code 113; once the home receives it, the task is
        // deleted and the count drops back to three.
        assertEquals(113, shadowOf(cam).getResultCode());
        returnTo(home, started, cam);
        assertEquals(3, DataSourceManager.getInstance().findByStudy(10001, 0).size());
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S002", "ID: LC-S003"), rows(home.get()));
    }
}
