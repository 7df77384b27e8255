/*
 * Checks batch upload of stored CRF photos through two routes: the sync click on
 * ProactivePatientActivity, and SyncDialog2.startSync called directly. photo() saves each photo
 * through PhotoManager and, unless told otherwise, writes a small JPEG for it. The first test
 * checks that only the photo of an active visit uploads and that the result dialog reports the
 * counts. The second checks that a permission interruption is reported with its message and the
 * inactive flag, and that a photo without a file is named in its own result. Each test logs in,
 * chooses study 10001 and runs against a fresh study server.
 */
package com.solmerel.edc.data.rxupload.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galnevan.library.data.bean.StudyPatient;
import com.linj.PhotoModel;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.sync2.SyncDialog2;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.patient.crf.CrfPhotoTabJobTest;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Batch upload of the CRF-mode photos of patients (sync). Visit 104 of study 10001 is inactive. */
@RunWith(RobolectricTestRunner.class)
public class CrfPhotoBatchUploadJobTest {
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

    @Test
    public void syncFromThePatientScreenUploadsThePhotosOfActiveCrfs() throws Exception {
        // Returns patients 1001 and 1002 of study 10001; only the first is used here.
        List<StudyPatient> patients = loginAndLoadPatients("zhangwei", "Zw123456");
        PhotoModel active = photo(1001, 1002, 101, true);
        // Same patient and same kind of photo as the one above, but on visit 104, the inactive
        // visit, so it must stay pending.
        PhotoModel inactive = photo(1001, 1006, 104, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProactivePatientActivity.class)
                .putExtra("studyPatientId", 1001).putExtra("StudyPatient", patients.get(0));
        ProactivePatientActivity screen = Robolectric.buildActivity(ProactivePatientActivity.class, intent).setup().get();
        // Clicking ut_right on the patient screen starts the sync whose result dialog is checked
        // below.
        screen.findViewById(sydelio.crabyter.view.R.id.ut_right).performClick();
        TestSupport.await(() -> {
            // The condition itself advances the looper in 100 ms steps, so delayed posts and
            // timers also run, not only queued messages.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The message ends with the counts: 2 photos in total, 1 uploaded. The inactive-visit
        // photo counts toward the total but is not sent.
        assertEquals(screen.getString(R.string.tip_sync_over) + "\n共 2张，成功上传 1张\n",
                shadowOf(result).getMessage().toString());
        // getIsUpload is 1 for the uploaded photo and stays 0 for the one on the inactive visit.
        assertEquals(1, PhotoManager.getInstance().getPhoto(active.getName()).getIsUpload());
        assertEquals(0, PhotoManager.getInstance().getPhoto(inactive.getName()).getIsUpload());
    }

    @Test
    public void permissionInterruptOutlastsLaterPatientsAndMissingFilesAreNamed() throws Exception {
        // The server's answer to this account produces the permission message that interrupts the
        // sync, as asserted below.
        List<StudyPatient> patients = loginAndLoadPatients("wangfang", "Wf123456");
        photo(1001, 1002, 101, true);
        photo(1002, 1006, 104, true);
        // Saved without a file, so its path is never set.
        PhotoModel noFile = photo(1002, 1002, 101, false);
        EventUploadFinish[] out = new EventUploadFinish[1];
        // A bare Activity is enough to host the dialog, since startSync receives the patients
        // directly.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new SyncDialog2(host).startSync(patients, new MDBaseResponseCallBack<EventUploadFinish>() {
            @Override
            public void onResponse(EventUploadFinish data) {
                out[0] = data;
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        TestSupport.await(() -> out[0] != null);
        assertTrue(out[0].isInterrupt());
        assertEquals("没有录入数据的权限", out[0].getInterruptErrorStr());
        // The visit-104 photo of patient 1002 sets the inactive flag even though the run was
        // interrupted.
        assertTrue(out[0].isHasInActive());
        List<EventFinishSinglePhoto> results = out[0].getEventResults();
        // Three photos were stored but only two single-photo results come back; the second one is
        // the photo without a file, named with its own message.
        assertEquals(2, results.size());
        assertEquals(noFile.getName(), results.get(1).getPhotoModel().getName());
        assertEquals("文件不存在！", results.get(1).getMsg());
    }

    /** Logs in, chooses study 10001 and returns its patients 1001 and 1002. */
    private static List<StudyPatient> loginAndLoadPatients(String user, String password) throws Exception {
        List<StudyPatient> patients = new ArrayList<>();
        // Keeps only patients 1001 and 1002 from the study's list, in the order that list returns
        // them.
        for (StudyPatient p : CrfPhotoTabJobTest.chooseStudy(user, password)) {
            if (p.getId() == 1001 || p.getId() == 1002) {
                patients.add(p);
            }
        }
        return patients;
    }

    /** A not yet uploaded photo of the CRF photo tab, stored as the camera stores it. */
    private static PhotoModel photo(int patientId, int crfId, int visitId, boolean withFile) throws Exception {
        PhotoModel photo = new PhotoModel();
        // The name is patient_crf_visit.jpg, for example 1001_1002_101.jpg; the tests look photos
        // up by this name in PhotoManager.
        photo.setName(patientId + "_" + crfId + "_" + visitId + ".jpg");
        photo.setPatientId(patientId);
        photo.setCrfId(crfId);
        photo.setVisitId(visitId);
        // Every photo belongs to study 10001, the study chosen at login.
        photo.setStudyId(10001);
        photo.setPatientCategory("生命体征");
        if (withFile) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), photo.getName());
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // A 40 by 30 bitmap compressed at JPEG quality 90 gives the file real image bytes
                // to upload.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            photo.setPath(file.getPath());
        }
        // Saved without an upload mark, which makes it one of the not-yet-uploaded photos the sync
        // picks up.
        PhotoManager.getInstance().savePhoto(photo);
        return photo;
    }
}
