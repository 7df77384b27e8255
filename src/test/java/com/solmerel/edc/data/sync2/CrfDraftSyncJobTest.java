/*
 * Drives the patient-screen sync end to end against a local study server and checks how an offline
 * CRF draft is resolved. setUp opens a CRF section that already has a server copy, edits one item
 * while offline and saves it, so each test starts with a local draft that differs from the server.
 * sync() builds the patient activity with the same study, site and patient ids the draft was made
 * under, waits for its CRF tree, presses the title sync icon and waits for the dialog that lists
 * the differing section. The two UI tests press one of that dialog's buttons and then inspect the
 * local and server copies, while the third calls the section comparator directly.
 */
package com.solmerel.edc.data.sync2;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.data.sync.crfdata.CrfManagerLocal;
import com.solmerel.edc.data.sync.tool.SectionComparator;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.modules.patient.crf.CrfScreen;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sync of the patient screen sends the CRF drafts kept offline to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrfDraftSyncJobTest {
    /**
     * A new server is started for each test and stopped in tearDown, so every test begins from the
     * server's initial data.
     */
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        // Clears singleton state left by an earlier test before the server starts, so no earlier
        // login or cached data carries over.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // These ids must match the intent extras built in sync(); otherwise the patient screen
        // would look at a patient with no draft.
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
        CrfInputActivity vital = CrfScreen.open(0, 2); // 生命体征, saved on the server
        // Saving while offline keeps the edit as a local draft instead of sending it; the value 90
        // differs from the server's 76, which the test that keeps the server copy checks.
        CrfScreen.offline();
        CrfScreen.type(vital.findViewById(R.id.content), "Vs_hr", "90");
        vital.findViewById(R.id.save_finish).performClick(); // kept as a local draft
        vital.finish();
        // Back online so the later sync can reach the server.
        CrfScreen.online();
    }

    @After
    public void tearDown() {
        CrfScreen.closeAll();
        server.stop();
    }

    /** Syncs on the patient screen, as its title's sync icon does, and returns the CRF-data dialog. */
    private Dialog sync() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProactivePatientActivity.class);
        intent.putExtra("studyId", 10001);
        intent.putExtra("studySiteId", 0);
        intent.putExtra("studyPatientId", 1001);
        intent.putExtra("StudyPatient", CrfScreen.patient);
        ProactivePatientActivity p = Robolectric.buildActivity(ProactivePatientActivity.class, intent).setup().get();
        TestSupport.await(() -> p.getCurrentIndex() >= 0); // the CRF tree is loaded (and cached)
        p.findViewById(R.id.ut_right).performClick();
        // The sync answer arrives asynchronously, so this polls until the CRF-data dialog is
        // found.
        TestSupport.await(() -> result() != null);
        return result();
    }

    /** The CRF-data dialog (the photo result dialog may show after it). */
    private static Dialog result() {
        // Scans every dialog Robolectric has recorded and keeps one that is still showing and
        // names the section, which skips closed dialogs and the photo result dialog; returning
        // null keeps the await in sync() polling.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d).contains("LC-001-基线期-生命体征")) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog d) {
        StringBuilder sb = new StringBuilder();
        if (d != null) {
            // Joins the text of every TextView with '|' so a contains check matches a label
            // whichever view holds it; a null dialog gives an empty string.
            for (TextView t : TestSupport.views(d.getWindow().getDecorView(), TextView.class)) {
                sb.append(t.getText()).append('|');
            }
        }
        return sb.toString();
    }

    private static void press(Dialog d, String label) {
        TestSupport.find(d.getWindow().getDecorView(), label).performClick();
    }

    @Test
    public void submittedDraftOverwritesTheServerCopy() throws Exception {
        press(sync(), "提交并覆盖服务器数据");
        // The submit is handled asynchronously; the local draft rows for these ids disappearing
        // shows it is done, and only then is the server copy read.
        TestSupport.await(() -> CrfManagerLocal.getIns().getCrfSection(1001, 1002, 101).isEmpty());
        CrfSection saved = CrfScreen.serverSections(1002, 101).get(0);
        // The draft's 90 has replaced the server's value.
        assertEquals("90", CrfScreen.item(saved, "Vs_hr").getValue());
    }

    @Test
    public void keepingTheServerCopyDropsTheDraft() throws Exception {
        press(sync(), "覆盖本地数据");
        // Choosing the server copy removes the draft at once, without waiting, and leaves the
        // server value 76 unchanged.
        assertTrue(CrfManagerLocal.getIns().getCrfSection(1001, 1002, 101).isEmpty());
        assertEquals("76", CrfScreen.item(CrfScreen.serverSections(1002, 101).get(0), "Vs_hr").getValue());
    }

    @Test
    public void aDraftRowTheServerLacksIsADifference() {
        CrfSection draft = new CrfSection();
        draft.setCrfId(1002);
        draft.setRowId(1);
        CrfSection server = new CrfSection();
        server.setCrfId(1002);
        server.setRowId(2);
        // Same CRF id but row ids 1 and 2: the server list has no row matching the draft's row 1,
        // so compare returns false.
        assertFalse(SectionComparator.compare(Collections.singletonList(draft), Collections.singletonList(server)));
    }
}
