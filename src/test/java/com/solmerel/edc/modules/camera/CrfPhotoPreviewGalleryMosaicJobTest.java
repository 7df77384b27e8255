/*
 * Drives the photo camera in Robolectric and checks what follows a shot. The preview either keeps
 * the photo or retakes it, which deletes the record and files. The gallery deletes a photo and
 * hands the one now shown to the mosaic editor, whose save writes a new file and updates the
 * stored path. setUp builds a CameraActivity carrying patient, CRF, visit and study ids, and every
 * test takes its shots through shoot(). The preview, gallery and editor are each built from the
 * intent the previous screen started, so each step depends on the one before.
 */
package com.solmerel.edc.modules.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.view.masaic.MosaicView;
import com.linj.PhotoModel;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.camera.mosaic.MosaicEditActivity;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfCameraActivity;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoManager;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a shot of the CRF photo tab's camera: preview, gallery (browse, delete, edit), mosaic. */
@RunWith(RobolectricTestRunner.class)
public class CrfPhotoPreviewGalleryMosaicJobTest {
    /**
     * Rebuilt in setUp for each test; shoot() and the thumbnail button both act on this instance.
     */
    private CameraActivity camera;

    @Before
    public void setUp() throws Exception {
        // Runs before the camera is built, so the activity starts against freshly reset shared
        // state.
        TestSupport.resetSingletons();
        // These ids key the photos: the preview test later counts photos by patient 1001, CRF 1002
        // and visit 101, and expects 1002 as the changed CRF id.
        PhotoIdInfo ids = new PhotoIdInfo();
        ids.setPatientId(1001);
        ids.setCrfId(1002);
        ids.setVisitId(101);
        ids.setStudyId(10001);
        ids.setCategory("生命体征");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("photo_ids", ids);
        camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** Takes a picture and returns the preview the camera opens for it. */
    private Intent shoot() {
        // The shutter starts the preview with the shot in extra "pic"; the test takes that intent
        // and builds the preview itself.
        camera.findViewById(R.id.btn_shutter_camera).performClick();
        Intent preview = shadowOf(camera).getNextStartedActivity();
        // Gives the camera a cancelled result for its preview request, as if the user came back
        // without a choice; the real choice is made later on the preview built from the returned
        // intent.
        shadowOf(camera).receiveResult(preview, Activity.RESULT_CANCELED, null);
        return preview;
    }

    @Test
    public void previewContinuesOrRetakes() {
        // Continue keeps the photo and finishes the preview; the refresh manager then reports CRF
        // 1002 first among the changed ids.
        PreviewActivity keep = Robolectric.buildActivity(PreviewActivity.class, shoot()).setup().get();
        keep.findViewById(R.id.menu_continue).performClick();
        assertTrue(keep.isFinishing());
        assertEquals(1002, RefreshManager.getIns().getChangeId()[0]);

        // Two shots exist after this, so retaking the second must leave exactly one, which the
        // count at the end of this block checks.
        Intent second = shoot();
        // Read before the retake so the name and both paths can be checked after the photo is
        // gone.
        PhotoModel shot = (PhotoModel) second.getSerializableExtra("pic");
        PreviewActivity retake = Robolectric.buildActivity(PreviewActivity.class, second).setup().get();
        retake.findViewById(R.id.menu_retake).performClick();
        assertTrue(retake.isFinishing());
        // Retake removes the database record, the image file and its thumbnail.
        assertNull(PhotoManager.getInstance().getPhoto(shot.getName()));
        assertFalse(new File(shot.getPath()).exists());
        assertFalse(new File(shot.getThumbnailPath()).exists());
        assertEquals(1, PhotoManager.getInstance().getPhotos(1001, 1002, 101).size());

        // CRF image-field mode: the shot is a CrfPhotoModel of the field camera.
        Intent fieldCamera = new Intent(RuntimeEnvironment.getApplication(), CrfCameraActivity.class)
                .putExtra("photo_ids", new PhotoIdInfo()).putExtra("single_photo", true);
        // The field camera keeps its shots in CrfPhotoManager rather than PhotoManager.
        CrfCameraActivity crfCamera = Robolectric.buildActivity(CrfCameraActivity.class, fieldCamera).setup().get();
        crfCamera.findViewById(R.id.btn_shutter_camera).performClick();
        CrfPhotoModel fieldShot = (CrfPhotoModel) shadowOf(crfCamera).getNextStartedActivity().getSerializableExtra("pic");
        fieldShot.setSinglePhoto(true);
        // IS_CRF_WIDGET switches the preview into field mode for this CrfPhotoModel.
        Intent crfMode = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("IS_CRF_WIDGET", true).putExtra("pic", fieldShot);
        PreviewActivity crfRetake = Robolectric.buildActivity(PreviewActivity.class, crfMode).setup().get();
        crfRetake.findViewById(R.id.menu_retake).performClick();
        // In field mode, retake finishes with result code 111 and empties the field store.
        assertEquals(111, shadowOf(crfRetake).getResultCode());
        assertTrue(CrfPhotoManager.getInstance().getAllPhotos().isEmpty());
        assertFalse(new File(fieldShot.getPath()).exists());
    }

    @Test
    public void galleryDeletesThenEditsTheShownPhotoWithMosaic() throws Exception {
        // Three shots give the gallery three photos, so after one delete the counter reads 1/2.
        shoot();
        shoot();
        shoot();
        camera.findViewById(R.id.btn_thumbnail).performClick();
        Intent galleryIntent = shadowOf(camera).getNextStartedActivity();
        // A copy keeps the original order for the index-based asserts below, even if the gallery
        // changes the list it is given.
        ArrayList<PhotoModel> shots = new ArrayList<>((ArrayList<PhotoModel>) galleryIntent.getSerializableExtra("data"));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();

        // Delete asks for confirmation, and the positive button removes the first photo; idle()
        // runs the posted follow-up work before the counter is read.
        gallery.findViewById(R.id.gallery_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.gallery_num)).getText().toString());
        assertNull(PhotoManager.getInstance().getPhoto(shots.get(0).getName()));
        assertFalse(new File(shots.get(0).getPath()).exists());

        // Edit starts the mosaic editor with the shown photo in "data", which is now the second
        // shot.
        gallery.findViewById(R.id.menu_edit).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        PhotoModel shown = (PhotoModel) edit.getSerializableExtra("data");
        assertEquals(shots.get(1).getName(), shown.getName());

        // Kept to check that saving writes a new file and removes this one.
        String oldPath = shown.getPath();
        MosaicEditActivity mosaic = Robolectric.buildActivity(MosaicEditActivity.class, edit).setup().get();
        MosaicView view = mosaic.findViewById(R.id.mosaic_image);
        swipe(view);
        // Reset sits between two strokes, so the save runs on a mosaic drawn after a reset.
        mosaic.findViewById(R.id.mosaic_menu_reset).performClick();
        swipe(view);
        mosaic.findViewById(R.id.mosaic_menu_save).performClick();
        // Saving finishes the editor only after work off the click, so the test waits for
        // isFinishing.
        TestSupport.await(mosaic::isFinishing);
        assertEquals(111, shadowOf(mosaic).getResultCode());
        String saved = shadowOf(mosaic).getResultIntent().getStringExtra("data");
        assertNotEquals(oldPath, saved);
        assertTrue(new File(saved).exists());
        assertFalse(new File(oldPath).exists());
        // The photo store now points at the new file under the same photo name.
        assertEquals(saved, PhotoManager.getInstance().getPhoto(shown.getName()).getPath());

        // Passing the editor's result back to the gallery updates its model, so the next edit
        // sends the saved path.
        shadowOf(gallery).receiveResult(edit, 111, shadowOf(mosaic).getResultIntent());
        gallery.findViewById(R.id.menu_edit).performClick();
        assertEquals(saved, ((PhotoModel) shadowOf(gallery).getNextStartedActivity().getSerializableExtra("data")).getPath());
        // The editor's cache look-ups (AsyncTasks waiting on the main looper) end before the test.
        boolean[] drained = new boolean[1];
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this flag turns true only
        // after the tasks queued before it have run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        TestSupport.await(() -> drained[0]);
    }

    /**
     * Sends down at the view's top-left, then a move to its bottom-right 10 ms later, then up at
     * 20 ms: one stroke across the whole view. The end point comes from the measured size, so a
     * 0x0 view would give a stroke of no length.
     */
    private static void swipe(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.getWidth(), view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, view.getWidth(), view.getHeight(), 0));
    }
}
