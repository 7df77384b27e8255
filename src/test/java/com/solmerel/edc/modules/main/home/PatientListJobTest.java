/*
 * Checks the home patient list against a local study server after a login. A multi-centre study
 * lists its first site's patients under a header naming the study and site, and a click opens a
 * patient. A list stored earlier still shows with the server stopped. With no study, an empty view
 * shows until its reload text loads the list again. Search filters by number or initials, and
 * cancel restores the full list. home() builds MainActivity the way the study list does. shown()
 * reads patient numbers straight from the adapter, so the asserts don't depend on which rows are
 * laid out.
 */
package com.solmerel.edc.modules.main.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home list of the current study/site's patients (MainActivity → FragmentHomeCrf). */
@RunWith(RobolectricTestRunner.class)
public class PatientListJobTest {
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

    /** Opens the home screen on a study (or none) as the study list does, with extra data_study. */
    private static MainActivity home(Study study) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("data_study", study)).setup().get();
    }

    /**
     * Unwraps the LRecyclerViewAdapter to the PatientAdapter inside and collects each patient's
     * number in list order; an empty list gives an empty result.
     */
    private static List<String> shown(Activity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<String> numbers = new ArrayList<>();
        for (StudyPatient p : ((PatientAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getDataList()) {
            numbers.add(p.getPatientNumber());
        }
        return numbers;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void multiCentreStudyListsItsFirstSitesPatientsAndOpensOne() throws Exception {
        MainActivity home = home(TestSupport.study(10002));
        // Loading is asynchronous, so the test waits for the single patient before checking.
        TestSupport.await(() -> shown(home).size() == 1);
        assertEquals(Arrays.asList("01-001"), shown(home));
        // The loaded patient is also stored locally under study 10002 and site 2001.
        assertEquals(1003, PatientManager.getInstance().findByStudyId(10002, 2001).get(0).getId());
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Child 0 is the header, so the first patient sits at adapter position 1 below.
        View header = list.getChildAt(0);
        assertEquals("晚期胃癌一线治疗多中心随机对照研究", text(header, R.id.info_study_name));
        assertEquals("北京协和医院", text(header, R.id.info_site_name));

        // Lets 100 ms of main-looper time pass so pending layout and delayed work run before the
        // row's view holder is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = TestSupport.awaitStarted(home);
        assertEquals(ProactivePatientActivity.class.getName(), open.getComponent().getClassName());
        // The click passes the study patient id and site id as int extras.
        assertEquals(1003, open.getIntExtra("studyPatientId", 0));
        assertEquals(2001, open.getIntExtra("studySiteId", 0));
    }

    @Test
    public void offlineTheStoredListShowsAndWithoutStudyTheReloadButtonLoadsAgain() throws Exception {
        Study lc = TestSupport.study(10001);
        MainActivity first = home(lc);
        TestSupport.await(() -> shown(first).size() == 2);
        // The first screen's load stored the list, so with the server gone the second screen can
        // only show that stored copy.
        server.stop();
        MainActivity offline = home(lc);
        TestSupport.await(() -> shown(offline).size() == 2);
        assertEquals(Arrays.asList("LC-001", "LC-002"), shown(offline));

        // Without a study the list is hidden and the empty view shows instead.
        MainActivity none = home(null);
        View empty = none.findViewById(R.id.empty_view);
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recycler_view).getVisibility());
        // The old server was stopped, so a new one and a new login are needed before the reload
        // text fetches again.
        server = TestSupport.startServer();
        TestSupport.login("zhangwei", "Zw123456");
        none.findViewById(R.id.empty_textview).performClick();
        TestSupport.await(() -> shown(none).size() == 2);
        assertEquals(View.VISIBLE, none.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void searchShowsEachMatchOnceAndCancelBringsBackAll() throws Exception {
        MainActivity home = home(TestSupport.study(10001));
        TestSupport.await(() -> shown(home).size() == 2);
        home.findViewById(R.id.search_temp).performClick();
        // Each setText filters at once, so every assert right after it reads the filtered list
        // without waiting.
        TextView box = home.findViewById(R.id.search_view);
        // "L" is in both numbers and in LC-002's initials LS.
        box.setText("L");
        assertEquals(Arrays.asList("LC-001", "LC-002"), shown(home));
        // The two letters ZS match only LC-001.
        box.setText("ZS");
        assertEquals(Arrays.asList("LC-001"), shown(home));
        // A term that matches nothing leaves the list empty.
        box.setText("nobody");
        assertEquals(0, shown(home).size());
        home.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("LC-001", "LC-002"), shown(home));
    }
}
