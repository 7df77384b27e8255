/*
 * Robolectric tests that drive the task detail screen against a local study server, which is
 * started for each test after singletons are reset and stopped afterwards. Each test logs in to
 * study 10001 with openHome and builds the next screen from the intent the current one started.
 * When a screen finishes it hands its result back with returnTo. The static helpers here open a
 * detail, create a task with photos, collect views by id, select grid photos, read a task from the
 * server and confirm the latest dialog. TaskUploadJobTest imports them.
 */
package com.solmerel.edc.modulephoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.http.taskiml.TaskPhoto;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceRetrievalInfo;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.CameraDataSourceActivity;
import com.solmerel.edc.modulephoto.detail.DataSourceDetailActivity;
import com.solmerel.edc.modulephoto.detail.GalleryDataSourceActivity;
import com.solmerel.edc.modulephoto.detail.impl.gallery.ComparatorPhoto;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static com.solmerel.edc.modulephoto.CreateTaskAndShootJobTest.pickCategory;
import static com.solmerel.edc.modulephoto.CreateTaskAndShootJobTest.shoot;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.openHome;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.returnTo;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.rows;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.settle;
import static com.solmerel.edc.modulephoto.PhotoHomeJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task detail: photos by category, select to move or delete, flag, more tasks and photos, gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TaskDetailJobTest {
    /**
     * Local study server for the current test, replaced in setUp and stopped in tearDown.
     */
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so nothing a previous test left in the singletons is seen
        // by this test's server or screens.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the home row of this task and opens the screen it starts. */
    static ActivityController<DataSourceDetailActivity> openDetail(Activity home, String code) throws Exception {
        // The click on the row's content_view starts the detail; getNextStartedActivity pops that
        // intent, so a second call would return the next one started, not this one.
        PhotoHomeJobTest.row(home, code).findViewById(R.id.content_view).performClick();
        // setup() takes the activity through create, start and resume, and settle() runs before
        // the controller is returned, so callers assert on the screen only after it.
        ActivityController<DataSourceDetailActivity> detail = Robolectric.buildActivity(DataSourceDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        settle();
        return detail;
    }

    /** Add button, one photo per {category, item} pair, finish: the new task is back on the home list. */
    static void newTaskWithPhotos(ActivityController<MainPhotoActivity> home, int[]... photos) throws Exception {
        // Each pair is {category, item} for pickCategory; for example {2, 1}, {1, 0} gives two
        // photos in two picks, each followed by one shot. With no pairs the loop is skipped and
        // commit is pressed on an empty camera.
        home.get().findViewById(R.id.add_task).performClick();
        // The started intent is kept because returnTo needs it to hand the camera's result back to
        // the home screen.
        Intent started = TestSupport.awaitStarted(home.get());
        ActivityController<CameraDataSourceActivity> cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        for (int[] photo : photos) {
            pickCategory(cam.get(), photo[0], photo[1]);
            shoot(cam, false);
        }
        cam.get().findViewById(R.id.commit).performClick();
        // The home controller and the camera activity are passed together so the home receives the
        // camera's result as if the camera had been opened from it.
        returnTo(home, started, cam.get());
    }

    /** The views with this id, in screen order. */
    static List<View> views(View root, int id) {
        // Depth-first walk: a matching root comes before its children, and children are visited in
        // index order. For a grid whose two cells each hold an item_image, the list is the first
        // cell's image, then the second's.
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The photo views of the detail grid, in screen order. */
    static List<View> images(Activity detail) {
        // Photos from every category are flattened into one list, so a position counts across
        // category headers.
        return views(detail.findViewById(R.id.task_photo_grid), R.id.item_image);
    }

    /**
     * Taps ut_right to enter selection mode, then ticks each position in the flattened photo list.
     * The check box is reached through the image's parent, because it is a sibling of the image in
     * the same cell; an out-of-range position throws IndexOutOfBoundsException.
     */
    static void select(Activity detail, int... positions) {
        detail.findViewById(R.id.ut_right).performClick();
        List<View> images = images(detail);
        for (int p : positions) {
            ((View) images.get(p).getParent()).findViewById(R.id.item_check).performClick();
        }
    }

    /** The task as the server lists it. */
    static DataSourceTask serverTask(String code) throws Exception {
        // Lists the tasks of study 10001 and returns the first whose patient code matches.
        DataSourceRetrievalInfo info = new DataSourceRetrievalInfo();
        info.setStudyId(10001);
        final List<DataSourceTask> out = new ArrayList<>();
        TaskPhoto.getTaskLists(info, new MCallBack2<List<DataSourceTask>>() {
            @Override
            public void onResponse(List<DataSourceTask> list, int id) {
                // Called back asynchronously; the test thread waits on the list below rather than
                // on this method returning.
                out.addAll(list);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A request failure is raised as an AssertionError from inside the callback.
                throw new AssertionError(e);
            }
        });
        // Waiting stops on a non-empty list, so a study with no tasks on the server keeps waiting
        // here.
        TestSupport.await(() -> !out.isEmpty());
        for (DataSourceTask task : out) {
            if (task.getPatientCode().equals(code)) {
                return task;
            }
        }
        // The server answered but no task carries this code.
        throw new AssertionError("no task " + code);
    }

    /**
     * Presses the positive button of the newest dialog, which must be a support AlertDialog or the
     * cast throws, then settles the screen.
     */
    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void uploadedTaskShowsTheServerPhotosByCategoryAndANewTaskFromItTakesPhotos() throws Exception {
        // Same login and study 10001 for every test in this class.
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        // LC-S001 is a task that already sits on the server.
        ActivityController<DataSourceDetailActivity> opened = openDetail(home.get(), "LC-S001");
        DataSourceDetailActivity detail = opened.get();
        // The uploaded task shows two category headers and three photos, which come from the
        // server alone: the local photo store holds none for it.
        assertEquals(Arrays.asList("知情同意书", "病理报告"), texts(detail.findViewById(R.id.task_photo_grid), R.id.category_name));
        assertEquals(3, images(detail).size());
        assertEquals("已上传", ((TextView) detail.findViewById(R.id.task_detail_status)).getText().toString());
        // Neither selection nor upload is offered for an uploaded task.
        assertEquals(View.GONE, detail.findViewById(R.id.ut_right).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_menu_upload).getVisibility());
        assertTrue(DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S001").isEmpty());

        images(detail).get(0).performClick();
        GalleryDataSourceActivity gallery = Robolectric.buildActivity(GalleryDataSourceActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The gallery opened from an uploaded task offers no delete.
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_delete).getVisibility());

        detail.findViewById(R.id.layout_menu_create_task).performClick(); // a new task takes photos again
        Intent started = TestSupport.awaitStarted(detail);
        ActivityController<CameraDataSourceActivity> cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        shoot(cam, false);
        cam.get().findViewById(R.id.commit).performClick();
        returnTo(opened, started, cam.get());
        // After the new task returns, the detail shows the add-photo button and hides the status
        // line, which the uploaded task had shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.task_detail_add_photo_current).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.task_detail_status).getVisibility());
    }

    @Test
    public void selectedPhotosMoveToAnotherCategoryOrAreDeleted() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        // Three photos; two share {2, 1}, so the grid shows two category headers.
        newTaskWithPhotos(home, new int[]{2, 1}, new int[]{1, 0}, new int[]{2, 1});
        DataSourceDetailActivity detail = openDetail(home.get(), "LC-S004").get();
        View grid = detail.findViewById(R.id.task_photo_grid);
        assertEquals(Arrays.asList("知情同意书", "病理报告"), texts(grid, R.id.category_name));

        // Position 1 counts across headers in the flattened grid.
        select(detail, 1);
        detail.findViewById(R.id.task_select_move).performClick();
        settle();
        // The move dialog lists categories as category_item views inside category_list; the one
        // whose text is 出院小结 is tapped.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.category_list);
        for (View item : views(dialog, R.id.category_item)) {
            if (((TextView) item).getText().toString().equals("出院小结")) {
                item.performClick();
            }
        }
        settle();
        // The moved photo opens a new header between the existing two.
        assertEquals(Arrays.asList("知情同意书", "出院小结", "病理报告"), texts(grid, R.id.category_name));
        int moved = 0;
        for (DataSourcePhotoBean bean : DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004")) {
            // Counts stored photos now under category 1 with sub-category 出院小结 and value 3;
            // exactly one must match.
            moved += bean.getCategory() == 1 && bean.getSubCategory().equals("出院小结") && bean.getSubCategoryVal() == 3 ? 1 : 0;
        }
        assertEquals(1, moved);

        select(detail, 0);
        detail.findViewById(R.id.task_select_delete).performClick();
        confirm();
        // The two remaining rows are kept, so the last step can check that their files were
        // removed along with the rows.
        List<DataSourcePhotoBean> left = DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004");
        assertEquals(2, left.size());
        assertEquals(2, images(detail).size());

        // Both remaining photos are ticked, emptying the task.
        select(detail, 0, 1);
        detail.findViewById(R.id.task_select_delete).performClick();
        confirm();
        assertTrue(DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004").isEmpty());
        // The deletion also removes the photo file from local storage.
        assertFalse(new File(left.get(0).getLocalPath()).exists());
        // Deleting the last photo ends the detail with result code 111.
        assertEquals(111, shadowOf(detail).getResultCode());
    }

    @Test
    public void flagTheTaskImagesMissingOnTheServer() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        newTaskWithPhotos(home, new int[]{1, 0});
        DataSourceDetailActivity detail = openDetail(home.get(), "LC-S004").get();
        // Upload is enabled before the task is flagged.
        assertTrue(detail.findViewById(R.id.layout_menu_upload).isEnabled());
        // The tag button flags the task as missing images; upload is disabled once the flag has
        // been applied.
        detail.findViewById(R.id.task_detail_tag).performClick();
        TestSupport.await(() -> !detail.findViewById(R.id.layout_menu_upload).isEnabled());
        assertTrue(serverTask("LC-S004").isImageMissing());
        // Index 3 is taken to be LC-S004, the fourth local task after LC-S001 to LC-S003.
        assertTrue(DataSourceManager.getInstance().findByStudy(10001, 0).get(3).isImageMissing());

        // A second tap clears the flag, and upload is enabled again.
        detail.findViewById(R.id.task_detail_tag).performClick();
        TestSupport.await(() -> detail.findViewById(R.id.layout_menu_upload).isEnabled());
        assertFalse(serverTask("LC-S004").isImageMissing());
    }

    @Test
    public void createAnotherTaskAndAddPhotosFromTheDetail() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        newTaskWithPhotos(home, new int[]{1, 0});
        ActivityController<DataSourceDetailActivity> detail = openDetail(home.get(), "LC-S004");
        detail.get().findViewById(R.id.task_detail_add_photo_current).performClick();
        Intent started = shadowOf(detail.get()).getNextStartedActivity();
        // Adding photos to the current task opens the camera with FROM_DETAIL, and a commit with a
        // new photo returns 2102.
        assertEquals(CameraDataSourceActivity.From.FROM_DETAIL, started.getSerializableExtra("tag_from"));
        ActivityController<CameraDataSourceActivity> cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        shoot(cam, false);
        cam.get().findViewById(R.id.commit).performClick();
        assertEquals(2102, shadowOf(cam.get()).getResultCode());
        returnTo(detail, started, cam.get());
        // The task now holds its first photo plus the new one.
        assertEquals(2, images(detail.get()).size());

        detail.get().findViewById(R.id.layout_menu_create_task).performClick();
        started = TestSupport.awaitStarted(detail.get());
        // Creating a task from the detail uses FROM_DETAIL_CREATE, and the detail then switches to
        // the new task LC-S005 with its single photo.
        assertEquals(CameraDataSourceActivity.From.FROM_DETAIL_CREATE, started.getSerializableExtra("tag_from"));
        cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        shoot(cam, false);
        cam.get().findViewById(R.id.commit).performClick();
        returnTo(detail, started, cam.get());
        assertEquals("ID: LC-S005", ((TextView) detail.get().findViewById(R.id.task_detail_id)).getText().toString());
        assertEquals(1, images(detail.get()).size());

        detail.get().findViewById(R.id.layout_menu_create_task).performClick();
        started = TestSupport.awaitStarted(detail.get());
        cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        // Commit without shooting: result 2002.
        cam.get().findViewById(R.id.commit).performClick();
        assertEquals(2002, shadowOf(cam.get()).getResultCode());
        returnTo(detail, started, cam.get());
        // Five local tasks: the three from the server, LC-S004 and LC-S005; the empty commit added
        // none.
        assertEquals(5, DataSourceManager.getInstance().findByStudy(10001, 0).size());

        detail.get().findViewById(R.id.ut_back).performClick();
        returnTo(home, detail.getIntent(), detail.get());
        // After going back, the home list shows all five tasks in code order.
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S002", "ID: LC-S003", "ID: LC-S004", "ID: LC-S005"), rows(home.get()));
    }

    @Test
    public void deletingEveryPhotoFromTheCameraRemovesTheTask() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        newTaskWithPhotos(home, new int[]{1, 0});
        ActivityController<DataSourceDetailActivity> detail = openDetail(home.get(), "LC-S004");
        detail.get().findViewById(R.id.task_detail_add_photo_current).performClick();
        Intent started = shadowOf(detail.get()).getNextStartedActivity();
        ActivityController<CameraDataSourceActivity> cam = Robolectric.buildActivity(CameraDataSourceActivity.class, started).setup();
        // The thumbnail opens the gallery over the photos of the task being added to.
        cam.get().findViewById(R.id.btn_thumbnail).performClick();
        Intent opened = shadowOf(cam.get()).getNextStartedActivity();
        GalleryDataSourceActivity gallery = Robolectric.buildActivity(GalleryDataSourceActivity.class, opened).setup().get();
        gallery.findViewById(R.id.gallery_delete).performClick();
        confirm();
        // The deletion completes asynchronously, so the test waits until LC-S004 has no photos
        // left.
        TestSupport.await(() -> DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004").isEmpty());
        returnTo(cam, opened, gallery);
        cam.get().findViewById(R.id.commit).performClick();
        // Committing after the task lost every photo returns 2101 to the detail, which then
        // finishes with 116.
        assertEquals(2101, shadowOf(cam.get()).getResultCode());
        returnTo(detail, started, cam.get());
        assertEquals(116, shadowOf(detail.get()).getResultCode());
        returnTo(home, detail.getIntent(), detail.get());
        // The emptied task is gone both from the home list and from the local task table.
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S002", "ID: LC-S003"), rows(home.get()));
        assertEquals(3, DataSourceManager.getInstance().findByStudy(10001, 0).size());
    }

    @Test
    public void galleryOpensTheTappedPhotoJumpsByCategoryAndDeletes() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        // Four photos; the grid groups them under three category headers.
        newTaskWithPhotos(home, new int[]{2, 1}, new int[]{1, 0}, new int[]{2, 1}, new int[]{2, 0});
        ActivityController<DataSourceDetailActivity> detail = openDetail(home.get(), "LC-S004");
        assertEquals(Arrays.asList("知情同意书", "影像报告", "病理报告"), texts(detail.get().findViewById(R.id.task_photo_grid), R.id.category_name));
        // The fourth grid photo opens the gallery at index 3, shown as 4/4.
        images(detail.get()).get(3).performClick();
        Intent started = shadowOf(detail.get()).getNextStartedActivity();
        GalleryDataSourceActivity gallery = Robolectric.buildActivity(GalleryDataSourceActivity.class, started).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_viewpager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("4/4", ((TextView) gallery.findViewById(R.id.gallery_num)).getText().toString());

        // Picking category {2, 1} in the gallery jumps the pager to index 1.
        CreateTaskAndShootJobTest.pickCategory(gallery, 2, 1);
        assertEquals(1, pager.getCurrentItem());
        gallery.findViewById(R.id.gallery_delete).performClick();
        confirm();
        // Waits for the asynchronous delete to leave three photos.
        TestSupport.await(() -> DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004").size() == 3);
        gallery.findViewById(R.id.gallery_finish).performClick();
        returnTo(detail, started, gallery);
        // The deleted photo was the only one under 影像报告, so that header disappears from the grid.
        assertEquals(Arrays.asList("知情同意书", "病理报告"), texts(detail.get().findViewById(R.id.task_photo_grid), R.id.category_name));
    }

    @Test
    public void galleryOrderIsAConsistentComparator() {
        // The photos share a category; only c sets a sub-category value, so a and b differ in
        // nothing that is set.
        DataSourcePhotoBean a = new DataSourcePhotoBean();
        DataSourcePhotoBean b = new DataSourcePhotoBean();
        DataSourcePhotoBean c = new DataSourcePhotoBean();
        a.setCategory(1);
        b.setCategory(1);
        c.setCategory(1);
        c.setSubCategoryVal(2);
        ComparatorPhoto order = new ComparatorPhoto();
        // Equal photos must compare as 0 in both directions, and a and c must get opposite signs,
        // with a first.
        assertEquals(0, order.compare(a, b));
        assertEquals(0, order.compare(b, a));
        assertTrue(order.compare(a, c) < 0 && order.compare(c, a) > 0);
    }
}
