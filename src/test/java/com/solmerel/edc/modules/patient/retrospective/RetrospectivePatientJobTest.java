/*
 * Drives a retrospective patient screen end to end under Robolectric, against a local study
 * server. Each test goes through open, which starts the home list for study 10003, taps a patient
 * row, builds the patient activity from the intent the home screen started, and waits for its CRF
 * tree. tap clicks a tree row and returns the next intent, which tests inspect rather than launch.
 * The one exception is the CRF input screen, which is built so a changed date can be saved.
 * Main-looper idling after each wait lets queued UI work finish before views are read or clicked.
 */
package com.solmerel.edc.modules.patient.retrospective;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.Study;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modules.patient.crf.CrfScreen;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static com.solmerel.edc.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The patient screen of a retrospective study: CRF tree and timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RetrospectivePatientJobTest {
    /**
     * Started in setUp for each test and stopped in tearDown.
     */
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        TestSupport.login("zhangwei", "Zw123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home list on study 10003 and taps patient CRC-001; waits for the CRF tree. */
    private ActivityController<RetrospectivePatientActivity> open() throws Exception {
        Study study = TestSupport.study(10003);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("data_study", study)).setup().get();
        // Waits until the home list has bound a row with the patient's number; find returns null
        // until then, so an earlier click would have nothing to hit.
        TestSupport.await(() -> find(home.findViewById(R.id.recycler_view), "CRC-001") != null);
        // A short idle lets pending main-looper work run before the click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((View) find(home.findViewById(R.id.recycler_view), "CRC-001").getParent()).performClick();
        Intent intent = TestSupport.awaitStarted(home);
        // The home list must send a retrospective study's patient to this screen; any other target
        // fails here.
        assertEquals(RetrospectivePatientActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RetrospectivePatientActivity> patient = Robolectric.buildActivity(RetrospectivePatientActivity.class, intent).setup();
        // getPatientTreeList stays null until the tree has loaded, so waiting on it keeps tests
        // from reading an empty screen.
        TestSupport.await(() -> patient.get().getPatientTreeList() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return patient;
    }

    /** Taps the CRF row with this title in the tree and returns the screen it opens. */
    private static Intent tap(RetrospectivePatientActivity patient, String title) throws Exception {
        // Walks up from the title text. Its parent is the row, the row's parent is the list item,
        // and the row's grandparent is the ListView; the item's child index is passed as the click
        // position.
        View row = (View) find(patient.findViewById(R.id.listview_crfindex), title).getParent();
        ListView list = (ListView) row.getParent().getParent();
        list.performItemClick(row, list.indexOfChild((View) row.getParent()), 0);
        // The started intent is returned without launching CRF input, so callers check its extras.
        return TestSupport.awaitStarted(patient);
    }

    @Test
    public void treeAndTimelineOpenCrfsAndTheSwipeMenuLocksOne() throws Exception {
        RetrospectivePatientActivity patient = open().get();
        // Tapping a CRF in the tree opens CRF input with its ids, an index of 2 and a list of 4
        // entries.
        Intent crf = tap(patient, "诊断与分期");
        assertEquals(CrfInputActivity.class.getName(), crf.getComponent().getClassName());
        assertEquals(1003, crf.getIntExtra("crfId", 0));
        assertEquals(301, crf.getIntExtra("visitId", 0));
        assertEquals(2, crf.getIntExtra("childPos", -1));
        assertEquals(4, ((List<?>) crf.getSerializableExtra("list")).size());

        View row = (View) find(patient.findViewById(R.id.listview_crfindex), "住院信息").getParent();
        // The lock action is looked up inside the row's list item, beside the row, and clicking it
        // sends the lock.
        find((View) row.getParent(), "锁定").performClick();
        // Waits until the local tree's second CRF of the first visit has status "7"; the server's
        // copy is checked next for the same status.
        TestSupport.await(() -> "7".equals(patient.getPatientTreeList().get(0).getChildren().get(1).getAttributes().getCrfStatus()));
        assertEquals("7", serverStatus(0, 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row is looked up again after idling, so its status text comes from the list as
        // rebound after the change.
        row = (View) find(patient.findViewById(R.id.listview_crfindex), "住院信息").getParent();
        assertEquals("已锁定", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        TabLayout tabs = patient.findViewById(R.id.tablayout);
        // The second tab shows the timeline; its adapter is set and filled later, so the wait
        // checks both the adapter and its 2 events.
        tabs.getTabAt(1).select();
        ListView events = patient.findViewById(R.id.event_listview);
        TestSupport.await(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tapping the first event's icon opens CRF 1000 of visit 301, the same visit as the tree
        // CRF above.
        events.getChildAt(0).findViewById(R.id.event_icon).performClick();
        Intent fromTimeline = TestSupport.awaitStarted(patient);
        assertEquals(1000, fromTimeline.getIntExtra("crfId", 0));
        assertEquals(301, fromTimeline.getIntExtra("visitId", 0));
    }

    /**
     * Reads a CRF status straight from the server's tree for 1005, by visit index and by CRF index
     * within that visit.
     */
    private static String serverStatus(int visitIndex, int crfIndex) throws Exception {
        return CrfScreen.serverTree(1005).get(visitIndex).getChildren().get(crfIndex).getAttributes().getCrfStatus();
    }

    @Test
    public void aNewAdmissionDateRenamesTheVisitOnReturn() throws Exception {
        ActivityController<RetrospectivePatientActivity> patient = open();
        // parentPos 3 is the visit index that is read back from the tree after the save.
        Intent crf = tap(patient.get(), "住院与诊断");
        assertEquals(1110, crf.getIntExtra("crfId", 0));
        assertEquals(3, crf.getIntExtra("parentPos", -1));

        // The patient screen is paused while CRF input runs and resumed after it finishes, so its
        // resume path does the refresh under test.
        patient.pause();
        CrfInputActivity input = Robolectric.buildActivity(CrfInputActivity.class, crf).setup().get();
        // tab_left shows the fields that include the admission date, currently 2024-02-01.
        input.findViewById(R.id.tab_left).performClick();
        TestSupport.await(() -> find(input.findViewById(R.id.content_container), "2024-02-01") != null);
        find(input.findViewById(R.id.content_container), "2024-02-01").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2024, 2, 5) picks 5 March 2024, expected below as
        // 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait on isFinishing holds the resume until saving has ended the input screen.
        input.findViewById(R.id.save_finish).performClick();
        TestSupport.await(input::isFinishing);
        patient.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        PatientCrfTree visit = patient.get().getPatientTreeList().get(3);
        // Visit 3 takes the new date in its title, its CRF's node code becomes the visit title
        // plus " - " and the CRF title, and the tree list shows the new title.
        assertEquals("第2次住院 (2024-03-05)", visit.getText());
        assertEquals("第2次住院 (2024-03-05) - 住院与诊断", visit.getChildren().get(0).getAttributes().getNodeCode());
        assertEquals(visit.getText(), ((TextView) find(patient.get().findViewById(R.id.listview_crfindex), "第2次住院 (2024-03-05)")).getText().toString());
    }
}
