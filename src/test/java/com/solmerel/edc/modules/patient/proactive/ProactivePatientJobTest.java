/*
 * Tests ProactivePatientActivity against a local StudyServer, reaching it by tapping a patient row
 * on the MainActivity home list and replaying the intent that tap starts. The tests check that the
 * group-in and lock menu items reach the server and the home list, and that a system-random study
 * refuses group-in. They also check that clearing photos empties PhotoManager's store for the
 * patient. The CRF tree tabs must open CrfInputActivity with PatientFragment's extras, refresh a
 * row after a finished save, lock a CRF, and still build offline. The home controller lives in a
 * field so that a test can resume it after pausing the patient screen.
 */
package com.solmerel.edc.modules.patient.proactive;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.params.PatientCrfDataStatusInfo;
import com.linj.PhotoModel;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modules.patient.crf.CrfScreen;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.main.home.PatientAdapter;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.camera.CameraActivity;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static com.solmerel.edc.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The patient screen of a proactive study: status menus, arm rule, photo clearing and the CRF tree. */
@RunWith(RobolectricTestRunner.class)
public class ProactivePatientJobTest {
    private StudyServer server;
    /**
     * Set by open(); it is kept so that a test can resume the home list after the patient screen
     * and check that the list refreshed.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // Camera and storage permissions are granted up front for the camera and photo steps in
        // the CRF test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, opens the home list on the study and taps the patient's row. */
    private ActivityController<ProactivePatientActivity> open(String user, String password, int studyId, String number) throws Exception {
        TestSupport.login(user, password);
        Study study = TestSupport.study(studyId);
        // The study is handed over in the data_study extra, the way MainActivity receives it.
        home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("data_study", study)).setup();
        // The list fills from an asynchronous server answer, so the test waits for the text of the
        // patient number.
        TestSupport.await(() -> find(home.get().findViewById(R.id.recycler_view), number) != null);
        // Advances the main looper by 100 ms so that posted list work runs before the row is
        // tapped; the tap goes to the parent of the number's text view.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((View) find(home.get().findViewById(R.id.recycler_view), number).getParent()).performClick();
        // The tap starts the patient screen, and its intent is taken from the home activity and
        // replayed below.
        Intent intent = TestSupport.awaitStarted(home.get());
        // Home is paused as if the patient screen covered it; resuming it later makes it show the
        // new status.
        home.pause();
        return Robolectric.buildActivity(ProactivePatientActivity.class, intent).setup();
    }

    /** Opens the title's "more" menu and taps one of its items. */
    private static void menu(ProactivePatientActivity patient, int item) {
        // ut_right_icon2 is the title's "more" icon, and its menu appears as a dialog whose items
        // are found by their text.
        patient.findViewById(R.id.ut_right_icon2).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), patient.getString(item)).performClick();
    }

    private static String serverStatus(int studyId, int patientId) throws Exception {
        final String[] status = new String[1];
        // Site 0 is asked for, and the loop keeps only the status of the matching patient id.
        TaskPatient.getInstance().getPatients(studyId, 0, new ListPatientCallBack() {
            @Override
            public void onResponse(List<StudyPatient> response, int id) {
                for (StudyPatient p : response) {
                    if (p.getId() == patientId) {
                        status[0] = p.getStatus();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        // If the request fails or the patient is not listed, status stays null and this wait never
        // succeeds.
        TestSupport.await(() -> status[0] != null);
        return status[0];
    }

    @Test
    public void groupInThenLockGoToTheServerAndBackToTheHomeList() throws Exception {
        ActivityController<ProactivePatientActivity> patient = open("zhangwei", "Zw123456", 10001, "LC-002");
        menu(patient.get(), R.string.group_in);
        // Each status change is awaited on the activity's own patient object before the next tap,
        // so the lock is sent only after group-in has applied.
        TestSupport.await(() -> "1".equals(patient.get().getPatient().getStatus()));
        menu(patient.get(), R.string.key_lock);
        TestSupport.await(() -> "2".equals(patient.get().getPatient().getStatus()));
        // LC-002 is patient 1002 on the server, and the server must hold the same status as the
        // screen.
        assertEquals("2", serverStatus(10001, 1002));
        patient.pause();
        home.resume();
        // After home resumes, both the local PatientManager copy and the adapter row 1 must show
        // the new status.
        assertEquals("2", PatientManager.getInstance().getPatientById(1002).getStatus());
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        StudyPatient row = ((PatientAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getDataList().get(1);
        assertEquals("2", row.getStatus());
    }

    @Test
    public void systemRandomStudyRefusesGroupInAndPhotosCanBeCleared() throws Exception {
        ActivityController<ProactivePatientActivity> patient = open("liuna", "Ln123456", 10002, "02-001");
        menu(patient.get(), R.string.group_in);
        // In study 10002 the group-in item only shows the tip_group_crf toast, and the server
        // status stays "0".
        assertEquals(patient.get().getString(R.string.tip_group_crf), ShadowToast.getTextOfLatestToast());
        assertEquals("0", serverStatus(10002, 1004));

        // The photo is saved only in the local store; the clear item must then remove every photo
        // of patient 1004.
        PhotoModel photo = new PhotoModel();
        photo.setName("p1.png");
        photo.setPatientId(1004);
        PhotoManager.getInstance().savePhoto(photo);
        menu(patient.get(), R.string.menu_clear_patient_pic);
        assertEquals(0, PhotoManager.getInstance().getAllPhotosByPatientId(1004).size());
    }

    /**
     * Saves a local photo for patient 1001, visit 101 and the given CRF, which is what makes that
     * CRF's row show its img_tag.
     */
    private static void photo(String name, int crfId) {
        PhotoModel photo = new PhotoModel();
        photo.setName(name);
        photo.setPatientId(1001);
        photo.setCrfId(crfId);
        photo.setVisitId(101);
        PhotoManager.getInstance().savePhoto(photo);
    }

    /** The shown row of the CRF with this title. */
    private static View row(ProactivePatientActivity patient, String title) {
        // Advances the looper so that the fragment's rows exist before the lookup; the row is the
        // parent of the title text.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return (View) find(patient.findViewById(R.id.container_fragment), title).getParent();
    }

    private static String serverCrfStatus(int visitIndex, int crfIndex) throws Exception {
        return CrfScreen.serverTree(1001).get(visitIndex).getChildren().get(crfIndex).getAttributes().getCrfStatus();
    }

    @Test
    public void crfTreeTabsOpenACrfLockItAndRefreshTheRowOnReturn() throws Exception {
        // The photo on CRF 1002 is saved before the screen opens, so the 生命体征 row shows its tag on
        // the first load.
        photo("p1.png", 1002);
        ActivityController<ProactivePatientActivity> patient = open("zhangwei", "Zw123456", 10001, "LC-001");
        TabLayout tabs = patient.get().findViewById(R.id.tablayout);
        // The tree has five visits, each shown as one tab, and tab 0 is 基线期.
        TestSupport.await(() -> tabs.getTabCount() == 5);
        assertEquals("基线期", tabs.getTabAt(0).getText());
        assertEquals(View.VISIBLE, row(patient.get(), "生命体征").findViewById(R.id.img_tag).getVisibility());

        View general = row(patient.get(), "一般情况");
        ListView list = (ListView) general.getParent().getParent();
        // The item click at position 1 opens the second CRF of the first visit, which the extras
        // below confirm as childPos 1 and crfId 1008.
        list.performItemClick(general, 1, 1);
        Intent crf = TestSupport.awaitStarted(patient.get());
        assertEquals(CrfInputActivity.class.getName(), crf.getComponent().getClassName());
        assertEquals(1008, crf.getIntExtra("crfId", 0));
        assertEquals(101, crf.getIntExtra("visitId", 0));
        assertEquals(0, crf.getIntExtra("parentPos", -1));
        assertEquals(1, crf.getIntExtra("childPos", -1));
        assertEquals(5, ((List<?>) crf.getSerializableExtra("list")).size());
        assertEquals(1001, ((StudyPatient) crf.getSerializableExtra("StudyPatient")).getId());

        // The opened CRF: a photo shot in it, then a finished save.
        patient.pause();
        // The patient screen is paused and the started intent is replayed into CrfInputActivity,
        // as when the CRF screen covers it.
        ActivityController<CrfInputActivity> input = Robolectric.buildActivity(CrfInputActivity.class, crf).setup();
        View form = input.get().findViewById(R.id.content_container);
        // The form draws asynchronously, so the test waits for the Gender widget before using it.
        TestSupport.await(() -> CrfScreen.widget(form, "Gender") != null);
        input.get().findViewById(R.id.photo_take).performClick();
        // The camera screen is built from the intent photo_take started, and its shutter is
        // pressed to record a photo for this CRF.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(input.get()).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.btn_shutter_camera).performClick();
        // Pausing and resuming the input screen mirrors returning to it from the camera.
        input.pause().resume();
        CrfScreen.type(form, "P02", "王明");
        find(CrfScreen.widget(form, "Gender"), "男").performClick();
        input.get().findViewById(R.id.save_finish).performClick();
        TestSupport.await(input.get()::isFinishing);
        // Resuming the patient screen must refresh the 一般情况 row: it shows 已完成 and its photo tag.
        patient.resume();
        assertEquals("已完成", ((TextView) row(patient.get(), "一般情况").findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, row(patient.get(), "一般情况").findViewById(R.id.img_tag).getVisibility());

        // The 锁定 button sits beside the row's title rather than under it, so it is searched for in
        // the row's parent.
        find((View) row(patient.get(), "患者基本信息").getParent(), "锁定").performClick();
        TestSupport.await(() -> "已锁定".equals(((TextView) row(patient.get(), "患者基本信息").findViewById(R.id.tv_status)).getText().toString()));
        // Visit 0, CRF 0 is the 患者基本信息 CRF, and its server status must now read "7".
        assertEquals("7", serverCrfStatus(0, 0));

        server.stop();
        // With the server stopped, a new patient screen built from the same intent must still
        // build five tabs, so the tree comes from data kept on the device.
        ActivityController<ProactivePatientActivity> offline = Robolectric.buildActivity(ProactivePatientActivity.class, patient.getIntent()).setup();
        TabLayout cached = offline.get().findViewById(R.id.tablayout);
        TestSupport.await(() -> cached.getTabCount() == 5);
    }

    @Test
    public void aLockTheServerRefusesLeavesTheRowAsItWas() throws Exception {
        ActivityController<ProactivePatientActivity> patient = open("zhangwei", "Zw123456", 10001, "LC-001");
        TestSupport.await(() -> ((TabLayout) patient.get().findViewById(R.id.tablayout)).getTabCount() == 5);
        // The status shown before the refused lock, compared with the row after the lock is
        // refused.
        String shown = ((TextView) row(patient.get(), "患者基本信息").findViewById(R.id.tv_status)).getText().toString();
        // Meanwhile the CRF goes back to draft on the server, which then refuses to lock it.
        PatientCrfTree basic = CrfScreen.serverTree(1001).get(0).getChildren().get(0);
        PatientCrfDataStatusInfo draft = new PatientCrfDataStatusInfo();
        draft.setPatientId(1001);
        draft.setCrfId(basic.getAttributes().getId());
        draft.setVisitId(basic.getAttributes().getVisitId());
        // Status 1 is the status a draft save leaves in CrfSaveJobTest, so the server sees the CRF
        // as a draft again.
        draft.setCrfStatus(1);
        // post returns once the server has answered, so the CRF is a draft on the server before
        // the lock is tapped.
        TestSupport.post(cb -> TaskCrf.getInstance().setCrfStatus(draft, cb));

        find((View) row(patient.get(), "患者基本信息").getParent(), "锁定").performClick();
        // The server's refusal text comes through as the toast, and the row must keep the status
        // it showed before.
        TestSupport.await(() -> "CRF未完成，不能锁定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, ((TextView) row(patient.get(), "患者基本信息").findViewById(R.id.tv_status)).getText().toString());
    }
}
