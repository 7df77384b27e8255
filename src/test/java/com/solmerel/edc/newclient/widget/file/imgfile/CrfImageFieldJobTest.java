/*
 * Exercises the two image fields of one CRF form: the first takes several pictures, the second
 * only one. setUp grants camera and storage permissions and writes a small JPEG into the public
 * pictures folder so the gallery picker has something to offer. Pictures reach a field either from
 * CrfCameraActivity or from a picker dialog. Each field's value is the comma-joined list of ids,
 * and toggling the CRF screen's window focus is what makes it take in results from the camera
 * screen. The helpers open a field's add sheet, pick from the picker and wait for the form page's
 * image fields.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.modules.patient.crf.CrfPhotoTabJobTest;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfCameraActivity;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image fields of a CRF form: add by camera or gallery, upload, show, view and delete. */
@RunWith(RobolectricTestRunner.class)
public class CrfImageFieldJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 40 by 30 JPEG at quality 90 is enough for the picker and the upload; mkdirs covers the
        // case where the pictures folder is not there yet.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "scan.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addByCameraAndGalleryUploadShowAndDelete() throws Exception {
        // openCrf is shared with CrfPhotoTabJobTest and opens the same form for both tests here.
        ActivityController<CrfInputActivity> controller = CrfPhotoTabJobTest.openCrf(1001, 101, 1008);
        // Index 0 is the multi-picture field; index 1 is the single-picture field used in the next
        // test.
        FileImgWidget report = imageFields(controller.get()).get(0);
        assertEquals("检查报告", ((TextView) report.findViewById(R.id.widget_title_tv)).getText().toString());

        // The first entry of the add sheet opens the camera screen.
        menu(report, sydelio.crabyter.view.R.id.firstMenu);
        Intent cameraIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CrfCameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        CrfCameraActivity camera = Robolectric.buildActivity(CrfCameraActivity.class, cameraIntent).setup().get();
        for (int shot = 0; shot < 2; shot++) {
            camera.findViewById(R.id.btn_shutter_camera).performClick();
            // Each shutter tap starts a capture activity, whose result is answered with
            // RESULT_CANCELED. The camera screen still counts two shots, as the 1/2 counter below
            // shows.
            shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        camera.findViewById(R.id.btn_thumbnail).performClick();
        CrfGalleryActivity shots = Robolectric.buildActivity(CrfGalleryActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // The counter reads position over total, here the first of two shots.
        assertEquals("1/2", ((TextView) shots.findViewById(R.id.gallery_num)).getText().toString());
        camera.findViewById(R.id.commit).performClick();
        // Losing and regaining focus makes the CRF screen take in the committed shots; the value
        // then holds two comma-separated ids.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        TestSupport.await(() -> report.getValue() != null && report.getValue().split(",").length == 2);

        // The second entry opens the picker, and picking scan.jpg adds a third id.
        menu(report, sydelio.crabyter.view.R.id.secondMenu);
        pick();
        TestSupport.await(() -> report.getValue().split(",").length == 3);
        String[] ids = report.getValue().split(",");
        // Saving temporarily finishes the screen, so the reopen below shows what was stored.
        controller.get().findViewById(R.id.save_temp).performClick();
        TestSupport.await(() -> controller.get().isFinishing());

        // Reusing the first screen's intent reopens the same CRF.
        ActivityController<CrfInputActivity> reopened = Robolectric.buildActivity(CrfInputActivity.class,
                controller.getIntent()).setup();
        FileImgWidget shown = imageFields(reopened.get()).get(0);
        GridView grid = shown.findViewById(R.id.img_grid);
        // Waits until the third picture has an http URL, meaning the grid's items are now backed
        // by server files.
        TestSupport.await(() -> ((PhotoUploadInfo) grid.getAdapter().getItem(2)).getAttachedFile().getFileUrl().startsWith("http"));
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping the first thumbnail opens the viewer on it, where delete asks for confirmation
        // before removing.
        grid.performItemClick(null, 0, 0);
        CrfGalleryActivity gallery = Robolectric.buildActivity(CrfGalleryActivity.class,
                shadowOf(reopened.get()).getNextStartedActivity()).setup().get();
        gallery.findViewById(R.id.gallery_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The counter dropping to 1/2 shows that the delete went through.
        TestSupport.await(() -> "1/2".equals(((TextView) gallery.findViewById(R.id.gallery_num)).getText().toString()));
        reopened.windowFocusChanged(false).windowFocusChanged(true);
        // The first id is removed and the other two keep their order.
        assertEquals(ids[1] + "," + ids[2], shown.getValue());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void singleImageFieldReplacesItsImageAfterAsking() throws Exception {
        ActivityController<CrfInputActivity> controller = CrfPhotoTabJobTest.openCrf(1001, 101, 1008);
        FileImgWidget consent = imageFields(controller.get()).get(1);
        menu(consent, sydelio.crabyter.view.R.id.firstMenu);
        Intent cameraIntent = shadowOf(controller.get()).getNextStartedActivity();
        // The single-picture field tells the camera screen about its limit through single_photo.
        assertTrue(cameraIntent.getBooleanExtra("single_photo", false));
        CrfCameraActivity camera = Robolectric.buildActivity(CrfCameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.btn_shutter_camera).performClick();
        // Answering the capture with result code 11 is enough for the camera screen to finish at
        // once in single-shot mode.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), 11, null);
        assertTrue(camera.isFinishing());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        TestSupport.await(() -> !TextUtils.isEmpty(consent.getValue()));
        String first = consent.getValue();
        // A second file in the pictures folder gives the picker two entries to select.
        Files.copy(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "scan.jpg").toPath(),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "scan2.jpg").toPath());

        // With a picture already there, tapping add first asks whether to replace it.
        consent.findViewById(R.id.add_img).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the replacement opens the add sheet, whose second entry is the picker.
        ShadowDialog.getLatestDialog().findViewById(sydelio.crabyter.view.R.id.secondMenu).performClick();
        shadowOf(getMainLooper()).idle();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getListView().performItemClick(null, 0, 0);
        picker.getListView().performItemClick(null, 1, 1); // two pictures for a one-picture field
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field ends up with one new id even though two pictures were selected: not the first
        // id, and no comma.
        TestSupport.await(() -> !TextUtils.isEmpty(consent.getValue()) && !first.equals(consent.getValue()));
        assertFalse(consent.getValue().contains(","));
        // A one-element array carries the answer out of the callback.
        BaseResult[] again = new BaseResult[1];
        TaskCrfWidget.getInstance().deleteCrfImg(first, new MCallBack<BaseResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(BaseResult response, int id) {
                again[0] = response;
            }
        });
        TestSupport.await(() -> again[0] != null);
        // Deleting the replaced id again answers with an error saying the picture does not exist,
        // which shows that replacing removed it on the server.
        assertEquals("图片不存在", again[0].getErrorMessage());
    }

    /** Picks the first picture in the gallery picker. */
    static void pick() {
        // Takes the latest framework AlertDialog, the list picker, rather than the support dialogs
        // used elsewhere.
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the pick run before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the add sheet of an image field and taps one of its entries. */
    private static void menu(FileImgWidget field, int entry) {
        // After this tap, the add sheet is the latest dialog.
        field.findViewById(R.id.add_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Shows the form page of the open CRF and waits until its image fields are drawn. */
    private static List<FileImgWidget> imageFields(CrfInputActivity crf) throws Exception {
        // The left tab shows the form page; the wait ends when both image fields are drawn in the
        // window.
        crf.findViewById(R.id.tab_left).performClick();
        TestSupport.await(() -> TestSupport.views(crf.getWindow().getDecorView(), FileImgWidget.class).size() == 2);
        return TestSupport.views(crf.getWindow().getDecorView(), FileImgWidget.class);
    }
}
