/*
 * Tests adding a patient under study 10002 and site 2001 against the local StudyServer. The home
 * screen's add button starts PatientNewActivity with the next patient number. The form shows that
 * number and the site name. A save the server refuses leaves the form open and shows the server's
 * message. A valid save stores the patient locally and opens ProactivePatientActivity. The server
 * is then asked for the site's patients to confirm that there are now two.
 */
package com.solmerel.edc.modules.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static com.solmerel.edc.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Adding a patient from the home list's add button (PatientNewActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddPatientJobTest {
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

    /** The field widget whose title is the given text. */
    private static View widget(View content, String title) {
        // The title TextView sits two levels inside the field widget, so its grandparent is the
        // widget root; a change to the field layout's nesting would break this.
        return (View) find(content, title).getParent().getParent();
    }

    @Test
    public void newPatientGetsTheNextCodeIsSavedWithItsSiteAndItsCrfTreeOpens() throws Exception {
        Study study = TestSupport.study(10002);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("data_study", study)).setup().get();
        // The home list must first store site 2001's existing patient, the one besides the new one
        // that the server lists at the end, before the add intent carries 01-002.
        TestSupport.await(() -> !PatientManager.getInstance().findByStudyId(10002, 2001).isEmpty());
        home.findViewById(R.id.add_patient).performClick();
        Intent add = TestSupport.awaitStarted(home);
        assertEquals("01-002", add.getStringExtra("patient_num"));

        Activity form = Robolectric.buildActivity(PatientNewActivity.class, add).setup().get();
        View content = form.findViewById(R.id.content_container);
        // The form builds its fields asynchronously; the gender option 男 appearing shows that they
        // are ready.
        TestSupport.await(() -> find(content, "男") != null);
        assertEquals("01-002", ((TextView) content.findViewById(R.id.et_editview)).getText().toString());
        assertEquals("北京协和医院", ((TextView) widget(content, "研究中心").findViewById(R.id.item_text_value)).getText().toString());
        // A save the server refuses shows its message and leaves the form open.
        ((EditText) widget(content, "姓名缩写").findViewById(R.id.et_editview)).setText("A1");
        form.findViewById(R.id.btn_complete).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Initials A1 with no gender chosen produce this one combined toast, and the form stays
        // open.
        assertEquals("姓名缩写应为2-4个字母；性别不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        ((EditText) widget(content, "姓名缩写").findViewById(R.id.et_editview)).setText("AB");
        find(content, "男").performClick();
        form.findViewById(R.id.btn_complete).performClick();
        // The save completes asynchronously, so the next started activity is awaited instead of
        // being read at once.
        Intent open = TestSupport.awaitStarted(form);

        assertEquals(ProactivePatientActivity.class.getName(), open.getComponent().getClassName());
        // The site of the study passed to the home screen is carried through to the patient's CRF
        // screen.
        assertEquals(2001, open.getIntExtra("studySiteId", 0));
        int id = open.getIntExtra("studyPatientId", 0);
        StudyPatient stored = PatientManager.getInstance().getPatientById(id);
        assertEquals("01-002", stored.getPatientNumber());
        assertEquals("AB", stored.getPatientNameInitials());
        assertEquals(2001, stored.getStudySiteId());
        // A one-element array lets the anonymous callback hand the response to the test; onError
        // leaves it null, so the await below never succeeds on an error.
        final Object[] onServer = new Object[1];
        TaskPatient.getInstance().getPatients(10002, 2001, new ListPatientCallBack() {
            @Override
            public void onResponse(List<StudyPatient> response, int i) {
                onServer[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
        TestSupport.await(() -> onServer[0] != null);
        // Two patients: the one that existed before and the one just added.
        assertEquals(2, ((List<?>) onServer[0]).size());
    }
}
