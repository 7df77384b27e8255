/*
 * Robolectric tests of delete mode on the patient home list. Chosen patients are removed on the
 * server and locally together with their stored photos, or only their photos are cleared.
 * deleteMode logs a user in, stores one photo for patient 1001, opens MainActivity on study 10001,
 * waits for three list items and ticks rows through tick. serverPatients reads the server's
 * patient list for the checks. The last test stops the server to produce failures, then starts a
 * fresh one for a user whose delete button is hidden.
 */
package com.solmerel.edc.modules;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.linj.PhotoModel;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deleting chosen patients, or only their photos, from the home list's delete bar (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class DeletePatientsJobTest {
    /**
     * Local study server; the failure test stops it and assigns a new one, which tearDown then
     * stops.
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

    /** Logs in, opens the home screen on study 10001 with a photo of LC-001 stored, enters delete mode, ticks rows. */
    private MainActivity deleteMode(String user, String password, int... rows) throws Exception {
        // The photo is stored before the screen is built, so the home screen opens with patient
        // 1001 already holding a photo.
        TestSupport.login(user, password);
        PhotoModel photo = new PhotoModel();
        photo.setName("p1.png");
        photo.setPatientId(1001);
        PhotoManager.getInstance().savePhoto(photo);
        Study study = TestSupport.study(10001);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("data_study", study)).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously; ticking must wait until the adapter holds all three items.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 3);
        tick(home, rows);
        return home;
    }

    /** Enters delete mode from the title's "more" icon and ticks these rows. */
    private static void tick(MainActivity home, int... rows) {
        // Each call taps the title menu once, then ticks; with no rows only the tap happens.
        home.findViewById(R.id.home_title_menu).performClick();
        // Advances the main looper by 600 ms so the row check boxes exist before the view holders
        // are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int row : rows) {
            ((CheckBox) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.patient_check)).performClick();
        }
    }

    private static List<StudyPatient> serverPatients() throws Exception {
        // Holds either the patient list or the request's exception; waiting stops on either.
        final Object[] out = new Object[1];
        TaskPatient.getInstance().getPatients(10001, 0, new ListPatientCallBack() {
            @Override
            public void onResponse(List<StudyPatient> response, int id) {
                out[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                out[0] = e;
            }
        });
        TestSupport.await(() -> out[0] != null);
        // If the request failed, the stored exception makes this cast throw, failing the test.
        @SuppressWarnings("unchecked")
        List<StudyPatient> patients = (List<StudyPatient>) out[0];
        return patients;
    }

    /**
     * Presses the positive button of the newest dialog; the dialog must be a support AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Message text of the newest dialog, or null when it has no android.R.id.message view.
     */
    private static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void chosenPatientsGoOnTheServerAndLocallyWithTheirPhotos() throws Exception {
        // Rows 1 and 2 are ticked; the delete bar shows delete_patient for this user.
        MainActivity home = deleteMode("zhangwei", "Zw123456", 1, 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.delete_patient).getVisibility());
        home.findViewById(R.id.delete_patient).performClick();
        confirm();
        TestSupport.await(() -> home.getString(R.string.tip_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server, the local patient table and patient 1001's stored photo are all emptied, and
        // the list shows its empty view.
        assertTrue(serverPatients().isEmpty());
        assertTrue(PatientManager.getInstance().findByStudyId(10001, 0).isEmpty());
        assertTrue(PhotoManager.getInstance().getAllPhotosByPatientId(1001).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void photosClearedOnOnePatientThenAnotherDeletedKeepsTheFirst() throws Exception {
        MainActivity home = deleteMode("zhangwei", "Zw123456", 1);
        // delete_pic clears only the ticked patient's photos, asynchronously.
        home.findViewById(R.id.delete_pic).performClick();
        TestSupport.await(() -> PhotoManager.getInstance().getAllPhotosByPatientId(1001).isEmpty());
        // A menu tap with nothing ticked leaves delete_patient disabled.
        tick(home);
        assertFalse(home.findViewById(R.id.delete_patient).isEnabled());
        // The other patient is ticked and deleted; patient 1001, whose photos were cleared
        // earlier, remains on the server and locally.
        tick(home, 2);
        home.findViewById(R.id.delete_patient).performClick();
        confirm();
        TestSupport.await(() -> home.getString(R.string.tip_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        List<StudyPatient> left = serverPatients();
        assertEquals(1, left.size());
        assertEquals(1001, left.get(0).getId());
        assertEquals(1001, PatientManager.getInstance().getPatientById(1001).getId());
    }

    @Test
    public void failedDeletionsAreListedAndTheUserWithoutDeleteRightOnlyClearsPhotos() throws Exception {
        MainActivity home = deleteMode("zhangwei", "Zw123456", 1);
        // With the server stopped, the deletion fails for the ticked patient.
        server.stop();
        home.findViewById(R.id.delete_patient).performClick();
        confirm();
        // One line per failed patient: number, then name (the server gives an empty one).
        TestSupport.await(() -> "LC-001 ".equals(latestMessage()));
        // The failed patient stays in the local table.
        assertEquals(1001, PatientManager.getInstance().getPatientById(1001).getId());

        server = TestSupport.startServer();
        // A second user on a new server; delete_patient is hidden and only the photos are cleared,
        // so both patients remain on the server and locally.
        MainActivity crc = deleteMode("liuna", "Ln123456", 1);
        assertEquals(View.GONE, crc.findViewById(R.id.delete_patient).getVisibility());
        crc.findViewById(R.id.delete_pic).performClick();
        TestSupport.await(() -> PhotoManager.getInstance().getAllPhotosByPatientId(1001).isEmpty());
        assertEquals(2, serverPatients().size());
        assertEquals(2, PatientManager.getInstance().findByStudyId(10001, 0).size());
    }
}
