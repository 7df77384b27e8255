/*
 * Covers the photo tab of an open CRF and the background upload of photos. openCrf logs in through
 * chooseStudy, which loads and stores the patients of study 10001, then fetches the patient's CRF
 * tree, finds the visit and CRF positions in it and builds CrfInputActivity with the extras it
 * needs. The first test shoots a photo through CameraActivity, picks a JPEG from the public
 * Pictures folder through the picker dialog, and uploads the first grid photo, checking the local
 * upload flags. The second test stores five photos directly and checks that SyncImgTask starts
 * quickly and reports five successes.
 */
package com.solmerel.edc.modules.patient.crf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;
import com.linj.PhotoModel;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.data.sync.callback.SyncImgCallBack;
import com.solmerel.edc.data.sync.task.SyncImgTask;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.camera.CameraActivity;
import com.solmerel.edc.modules.camera.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo tab of an open CRF: shoot, pick from the gallery, upload one photo of the grid. */
@RunWith(RobolectricTestRunner.class)
public class CrfPhotoTabJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // Camera and storage permissions are granted up front, so the screens do not stop to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shootPickAndUploadPhotosOfTheCrf() throws Exception {
        // Arguments are patient, visit and CRF, in that order: patient 1001, visit 101, CRF 1002.
        ActivityController<CrfInputActivity> controller = openCrf(1001, 101, 1002);
        CrfInputActivity crf = controller.get();

        crf.findViewById(R.id.photo_take).performClick();
        Intent cameraIntent = shadowOf(crf).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // The shutter writes the photo file, stores it, and starts the preview with the photo
        // under the extra pic.
        camera.findViewById(R.id.btn_shutter_camera).performClick();
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoModel shot = (PhotoModel) preview.getSerializableExtra("pic");
        assertTrue(new File(shot.getPath()).exists());
        // One photo is stored under this CRF's ids, and the patient is now flagged as having an
        // image.
        assertEquals(1, PhotoManager.getInstance().getPhotos(1001, 1002, 101).size());
        assertTrue(PatientManager.getInstance().getPatientById(1001).isHasImage());

        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "scan.jpg");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A small 40 by 30 JPEG in the public Pictures folder gives the picker something to
            // list.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is paused and resumed after the file exists, before the picker opens.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        crf.findViewById(R.id.photo_picker).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(getMainLooper()).idle();
        // The first picker row is selected, then confirmed with the positive button.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        GridView grid = crf.findViewById(R.id.new_noscroogridview);
        // The grid holds the shot and the picked file, 2 in all, and the tab title is formatted
        // with that count.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(String.format(crf.getString(R.string.format_patient_photo), 2),
                ((TextView) crf.findViewById(R.id.tab_right)).getText().toString());

        PhotoModel first = (PhotoModel) grid.getAdapter().getItem(0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_upload).performClick();
        // Only the first photo is uploaded, so one photo of patient 1001 stays marked as not
        // uploaded.
        TestSupport.await(() -> PhotoManager.getInstance().getPhoto(first.getName()).getIsUpload() == 1);
        assertEquals(1, PhotoManager.getInstance().getPhotoListNotUpload(1001).size());
    }

    /** Several photos go up while the main thread stays free of the pauses between their requests. */
    @Test
    public void manyPhotosUploadWithoutHoldingTheMainThread() throws Exception {
        chooseStudy("zhangwei", "Zw123456");
        List<PhotoModel> photos = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five JPEGs are saved under the same patient, CRF and visit ids as in the first test.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sync" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoModel photo = new PhotoModel();
            photo.setName(file.getName());
            photo.setPath(file.getPath());
            photo.setPatientId(1001);
            photo.setCrfId(1002);
            photo.setVisitId(101);
            PhotoManager.getInstance().savePhoto(photo);
            photos.add(photo);
        }
        // -1 marks that onComplete has not been called yet.
        int[] uploaded = {-1};
        SyncImgTask task = new SyncImgTask(new SyncImgCallBack() {
            public void startShow(int total) { }
            public void onProgress(int current, int total) { }
            public void onComplete(int success, int total, ArrayList<String> failed) { uploaded[0] = success; }
        });
        long start = System.currentTimeMillis();
        task.startImageUpload(photos);
        // startImageUpload must return within 500 ms, so the requests and the pauses between them
        // cannot run on the calling thread; the five successes are awaited afterwards.
        assertTrue(System.currentTimeMillis() - start < 500);
        TestSupport.await(() -> uploaded[0] == 5);
    }

    /**
     * Logs in and chooses study 10001 (no site) as the study list does; its patients, loaded from
     * the server, are stored as the home list stores them.
     */
    public static List<StudyPatient> chooseStudy(String user, String password) throws Exception {
        TestSupport.login(user, password);
        // The current study is set directly, without the study list screen.
        RunDataIns.INS.getIns().setCurrentStudy(TestSupport.study(10001));
        Object[] out = new Object[1];
        TaskPatient.getInstance().getPatients(10001, 0, new ListPatientCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<StudyPatient> response, int id) {
                out[0] = response;
            }
        });
        TestSupport.await(() -> out[0] != null);
        // Site id 0 means no site.
        RunDataIns.INS.getIns().setSiteId(0);
        // The response is cast without a check; if the callback ever gave something else, the cast
        // would fail here.
        PatientManager.getInstance().savePatientList((List<StudyPatient>) out[0]);
        return (List<StudyPatient>) out[0];
    }

    /** Opens the CRF as PatientFragment does, with the patient's CRF tree from the server. */
    public static ActivityController<CrfInputActivity> openCrf(int patientId, int visitId, int crfId) throws Exception {
        StudyPatient patient = null;
        for (StudyPatient p : chooseStudy("zhangwei", "Zw123456")) {
            // Keeps the last patient with the matching id; if none matches, patient stays null and
            // is put in the intent as null.
            patient = p.getId() == patientId ? p : patient;
        }
        Object[] out = new Object[1];
        TaskCrf.getInstance().getPatientCrfTree(patientId, new MCallBack<List<PatientCrfTree>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<PatientCrfTree> response, int id) {
                out[0] = response;
            }
        });
        TestSupport.await(() -> out[0] != null);
        List<PatientCrfTree> tree = (List<PatientCrfTree>) out[0];
        int parent = 0;
        // Both loops scan without bounds, so a visitId or crfId missing from the tree ends in
        // IndexOutOfBoundsException rather than a clear failure.
        while (tree.get(parent).getAttributes().getVisitId() != visitId) {
            parent++;
        }
        int child = 0;
        while (tree.get(parent).getChildren().get(child).getAttributes().getId() != crfId) {
            child++;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrfInputActivity.class);
        intent.putExtra("studyPatientId", patientId);
        intent.putExtra("crfId", crfId);
        intent.putExtra("visitId", visitId);
        // The tree must be Serializable to travel as an intent extra.
        intent.putExtra("list", (Serializable) tree);
        intent.putExtra("parentPos", parent);
        intent.putExtra("childPos", child);
        intent.putExtra("StudyPatient", patient);
        ActivityController<CrfInputActivity> controller = Robolectric.buildActivity(CrfInputActivity.class, intent).setup();
        // Idling lets the loads the activity posted during setup run before the controller is
        // returned.
        shadowOf(getMainLooper()).idle();
        return controller;
    }
}
