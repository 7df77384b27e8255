/*
 * Tests the photo module's home screen and supplies the helpers the other photo tests import.
 * openHome logs in, fetches the study list from the local server, saves a photo tag with mode 2
 * for the study, sets the current study and site 0 in runtime data and builds MainPhotoActivity.
 * settle then advances the main looper so that server answers and list layout are done before any
 * assertion. returnTo replays Android's delivery of an activity result, and row, rows, texts and
 * filter read or drive the task list. The tests cover the first-run guide, where the listed tasks
 * come from, filtering by status with count and empty texts, and swipe deletion of a waiting task.
 */
package com.solmerel.edc.modulephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.demo.SwipeMenuView;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo home: guide, the tasks of the study (server, then local store), filter by status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhotoHomeJobTest {
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        // Clears singleton state so no earlier login, study or stored task carries over.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, stores the photo mode for the study as ModeChoseActivity does and opens the photo home. */
    static ActivityController<MainPhotoActivity> openHome(String user, String password, int studyId) throws Exception {
        TestSupport.login(user, password);
        // Filled by the callback; await polls until it is non-empty, and an error throws
        // AssertionError from the callback.
        final List<Study> studies = new ArrayList<>();
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(List<Study> response, int id) {
                studies.addAll(response);
            }
        });
        TestSupport.await(() -> !studies.isEmpty());
        Study study = null;
        // Keeps the last study whose id matches; study stays null if none does.
        for (Study s : studies) {
            study = s.getId() == studyId ? s : study;
        }
        // Tag for this user, the study and site 0 with mode 2, saved before the home opens; site 0
        // matches the site set just below.
        PhotoTag tag = new PhotoTag(RunDataIns.INS.getIns().getUserId(), studyId, 0, false);
        tag.setMode(2);
        PhotoTagManager.getInstance().saveTag(tag);
        RunDataIns.INS.getIns().setCurrentStudy(study);
        RunDataIns.INS.getIns().setSiteId(0);
        ActivityController<MainPhotoActivity> home = Robolectric.buildActivity(MainPhotoActivity.class,
                new Intent().putExtra("data_study", study)).setup();
        settle();
        return home;
    }

    /** Hands the result of a finished screen back to the screen that opened it, as Android does. */
    static void returnTo(ActivityController<?> caller, Intent started, Activity callee) throws Exception {
        // The callee must have called finish, or it has no result to return.
        assertTrue(callee.isFinishing());
        // The caller goes through pause, stop and restart as if the callee had covered it,
        // receives the callee's result code and intent for the original request, and only then
        // resumes, the order Android uses.
        caller.pause().stop().restart();
        shadowOf(caller.get()).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        caller.resume();
        settle();
    }

    /** Lets answers arrive and the lists lay out. */
    static void settle() throws Exception {
        // Ten rounds of 100 ms looper time plus 20 ms real sleep, so work posted from background
        // threads reaches the main thread and runs.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Texts of the shown views with this id, in screen order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Only shown views count, so views hidden by the current filter are skipped.
        for (View view : TaskDetailJobTest.views(root, id)) {
            if (view.isShown()) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** The home row of this task. */
    static View row(Activity home, String code) {
        ViewGroup list = home.findViewById(R.id.data_source_recyclerview);
        // Scans only the list's current children, so the row must be laid out; fails with an
        // AssertionError when no row shows "ID: " plus the code.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.data_source_task_id);
            if (id != null && id.getText().toString().equals("ID: " + code)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + code);
    }

    static List<String> rows(Activity a) {
        return texts(a.findViewById(R.id.data_source_recyclerview), R.id.data_source_task_id);
    }

    /** Opens the status filter from the title and picks the entry at this position. */
    static void filter(Activity home, int position) throws Exception {
        home.findViewById(R.id.photo_title_menu_filter).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.filter_list);
        // Position serves as both the position and the id of the click; settle then lets the list
        // redraw.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    @Test
    public void guideThenServerTasksThenTheLocalStore() throws Exception {
        MainPhotoActivity home = openHome("zhangwei", "Zw123456", 10001).get();
        View guide = home.findViewById(R.id.guide_img);
        // On first open the guide is visible with a picture; two clicks step through and hide it,
        // and the guide_main flag is saved.
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertNotNull(((ImageView) guide).getDrawable()); // the first step's picture
        guide.performClick();
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(SharedUtil.getIns().getBoolean("guide_main"));

        // Opening the home saved the three server tasks to the local store.
        assertEquals(3, DataSourceManager.getInstance().findByStudy(10001, 0).size());
        View list = home.findViewById(R.id.data_source_recyclerview);
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S002", "ID: LC-S003"), rows(home));
        assertEquals(Arrays.asList("2024-03-02 10:30", "2024-03-04 11:00", "2024-03-07 09:15"),
                texts(list, R.id.data_source_task_time));
        assertEquals(Arrays.asList("已上传", "已录入", "已作废"), texts(list, R.id.data_source_task_status));
        // Counts rows whose local tag is visible; exactly one of the three shows it.
        int lostTags = 0;
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View tag = ((ViewGroup) list).getChildAt(i).findViewById(R.id.data_source_task_local_tag);
            lostTags += tag != null && tag.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, lostTags);

        // Local tasks win over the server: a task the store lacks is not fetched again.
        DataSourceManager.getInstance().delete("10001_0_LC-S002");
        // A second home built after the delete lists only the two stored tasks, and the saved flag
        // keeps the guide hidden.
        MainPhotoActivity again = Robolectric.buildActivity(MainPhotoActivity.class,
                new Intent().putExtra("data_study", RunDataIns.INS.getIns().getStudy())).setup().get();
        settle();
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S003"), rows(again));
        assertEquals(View.GONE, again.findViewById(R.id.guide_img).getVisibility());

        // The open tab is the one drawn in the selected colour.
        TextView study = again.findViewById(R.id.tab_study);
        TextView me = again.findViewById(R.id.tab_me);
        // The colour of the tab open at start counts as the selected colour; after switching to
        // the me tab the two tabs swap colours.
        int selected = study.getCurrentTextColor();
        me.performClick();
        assertEquals(selected, me.getCurrentTextColor());
        assertNotEquals(selected, study.getCurrentTextColor());
    }

    @Test
    public void filterByStatusShowsCountAndEmptyTexts() throws Exception {
        MainPhotoActivity home = openHome("zhangwei", "Zw123456", 10001).get();
        // Adds a fourth task that exists only locally; each filter position below then shows one
        // task, except position 2, which shows none, and position 0, which shows all four.
        DataSourceTask local = DataSourceTask.createNewTask("LC-S009");
        DataSourceManager.getInstance().save(local);

        filter(home, 3);
        assertEquals(Arrays.asList("ID: LC-S001"), rows(home));
        // Position 3 shows only LC-S001, with one count line in the list.
        assertEquals(Arrays.asList("已上传：1 份"), texts(home.findViewById(R.id.data_source_recyclerview), R.id.info_count_view));
        filter(home, 1);
        assertEquals(Arrays.asList("ID: LC-S009"), rows(home));
        filter(home, 4);
        assertEquals(Arrays.asList("ID: LC-S002"), rows(home));
        filter(home, 5);
        assertEquals(Arrays.asList("ID: LC-S003"), rows(home));

        filter(home, 2);
        assertTrue(rows(home).isEmpty());
        // With no match the list is empty and the empty view shows its text.
        assertEquals(Arrays.asList("暂无上传失败的任务"), texts(home.findViewById(R.id.empty_data_source), R.id.empty_textview));
        filter(home, 0);
        assertEquals(4, rows(home).size());
        // Position 0 shows all four tasks and no count line.
        assertFalse(texts(home.findViewById(R.id.data_source_recyclerview), R.id.info_count_view).iterator().hasNext());
    }

    @Test
    public void swipeDeletesAWaitingTaskWithItsPhotos() throws Exception {
        ActivityController<MainPhotoActivity> home = openHome("zhangwei", "Zw123456", 10001);
        // Creates LC-S004 with photos through TaskDetailJobTest; the array given here leaves one
        // stored photo.
        TaskDetailJobTest.newTaskWithPhotos(home, new int[]{1, 0});
        List<DataSourcePhotoBean> photos = DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004");
        assertEquals(1, photos.size());
        // Swipe is off for the server task LC-S001 and on for the new waiting task.
        assertFalse(((SwipeMenuView) row(home.get(), "LC-S001").findViewById(R.id.swipe_container)).isSwipeEnable());
        View row = row(home.get(), "LC-S004");
        assertTrue(((SwipeMenuView) row.findViewById(R.id.swipe_container)).isSwipeEnable());

        // Delete in the swipe menu asks for confirmation; after it the task, its stored photo rows
        // and the photo file are all gone.
        row.findViewById(R.id.menu_delete).performClick();
        TaskDetailJobTest.confirm();
        assertEquals(Arrays.asList("ID: LC-S001", "ID: LC-S002", "ID: LC-S003"), rows(home.get()));
        assertEquals(3, DataSourceManager.getInstance().findByStudy(10001, 0).size());
        assertTrue(DataSourcePhotoManager.getInstance().findByDataSource(10001, 0, "LC-S004").isEmpty());
        assertFalse(new File(photos.get(0).getLocalPath()).exists());
    }
}
