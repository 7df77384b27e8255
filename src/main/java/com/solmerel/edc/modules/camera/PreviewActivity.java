/*
 * Displays a single photo full screen and offers continue, retake and edit actions. The
 * "IS_CRF_WIDGET" flag picks which of two photo types is read from the "pic" extra, and every
 * later action branches on it to use the matching manager and field. Retake deletes the record,
 * the image and the thumbnail before closing. Edit hands the model to MosaicEditActivity, and a
 * 111 result reloads the shown image from the returned path or from the stored record.
 */
package com.solmerel.edc.modules.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.view.gesture.PhotoView;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.camera.mosaic.MosaicEditActivity;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.proactive.UpdateEvent;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoManager;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoModel;
import com.solmerel.edc.tools.FileTools;
import com.linj.PhotoModel;
import com.linj.imageloader.DisplayImageOptions;
import com.linj.imageloader.ImageLoader;
import com.linj.imageloader.displayer.MatrixBitmapDisplayer;

import java.io.Serializable;

public class PreviewActivity extends AppCompatActivity {

    private PhotoView imageView;
    private CrfPhotoModel currentPicCrfWidget;
    private PhotoModel currentPic;
    private ImageLoader mImageLoader;
    private TextView menuRePhoto, menuContinue;
    private TextView menuEdit;
    private DisplayImageOptions mOptions;
    /**
     * Set once in onCreate; decides whether currentPicCrfWidget or currentPic is the live model,
     * while the other stays null.
     */
    private boolean isCrfWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mImageLoader = ImageLoader.getInstance(this);
        // Images are kept in the memory cache only, with stub and error drawables shown while
        // loading or on failure.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new MatrixBitmapDisplayer())
                .build();
        imageView = (PhotoView) findViewById(R.id.gesture_photo);
        menuRePhoto = (TextView) findViewById(R.id.menu_retake);
        menuContinue = (TextView) findViewById(R.id.menu_continue);
        menuEdit = (TextView)findViewById(R.id.menu_edit);

        isCrfWidget = getIntent().getBooleanExtra("IS_CRF_WIDGET", false);
        if (isCrfWidget) {
            // The extra must be present and of the expected type, since its path is read straight
            // away.
            currentPicCrfWidget = (CrfPhotoModel) getIntent().getSerializableExtra("pic");
            mImageLoader.loadImage(currentPicCrfWidget.getPath(), imageView, mOptions);
        } else {
            currentPic = (PhotoModel) getIntent().getSerializableExtra("pic");
            mImageLoader.loadImage(currentPic.getPath(), imageView, mOptions);
        }

        menuRePhoto.setOnClickListener(mOnClickListener);
        menuContinue.setOnClickListener(mOnClickListener);
        menuEdit.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_continue:
                    if (isCrfWidget) {
                        // For a single-photo CRF widget the caller gets result code 11; otherwise
                        // the activity closes without setting a result.
                        if(currentPicCrfWidget.isSinglePhoto()) {
                            setResult(11);
                        }
                        finish();
                    } else {
                        // For non-CRF photos, a tag update event is sent and the photo's CRF and
                        // visit are marked as changed before closing.
                        UpdateEvent.sendUpdateTagEvent(true);
                        RefreshManager.getIns().setImageTagChange(
                                currentPic.getCrfId(),
                                currentPic.getVisitId());
                        finish();
                    }
                    break;
                case R.id.menu_retake:
                    if (isCrfWidget) {
                        doDeleteFileCrf();
                    } else {
                        doDeleteFile();
                    }
                    break;
                case R.id.menu_edit:
                    Intent i = new Intent();
                    i.setClass(PreviewActivity.this, MosaicEditActivity.class);
                    i.putExtra("IS_CRF_WIDGET", isCrfWidget);
                    // The same "data" key carries either model type, and the flag tells the editor
                    // which one it is.
                    i.putExtra("data", isCrfWidget ? (Serializable) currentPicCrfWidget : (Serializable) currentPic);
                    startActivityForResult(i, 222);
                    break;
            }
        }
    };

    /**
     * Sets the delete flag first, then clears the stored record by path and deletes the image and
     * thumbnail files. Any exception is printed and ignored, so the change mark and finish still
     * happen.
     */
    private void doDeleteFile() {
        RefreshTag.getIns().setDeleteFile();
        try {
            PhotoManager.getInstance().deleteByPath(currentPic.getPath());
            FileTools.deleteFile(currentPic.getPath());
            FileTools.deleteFile(currentPic.getThumbnailPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RefreshManager.getIns().setImageTagChange(
                currentPic.getCrfId(),
                currentPic.getVisitId());
        finish();
    }

    /**
     * CRF variant of the retake delete; a single-photo widget reports result code 111 to the
     * caller, and otherwise no result is set.
     */
    private void doDeleteFileCrf() {
        try {
            CrfPhotoManager.getInstance().deleteByPath(currentPicCrfWidget.getPath());
            FileTools.deleteFile(currentPicCrfWidget.getPath());
            FileTools.deleteFile(currentPicCrfWidget.getThumbnailPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(currentPicCrfWidget.isSinglePhoto()) {
            setResult(111);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. A 111 result with no intent or no "data" extra passes a
        // null path, which makes the helpers reload the model from storage.
        if(resultCode == 111){
            String path = null;
            if(data != null) {
                path = data.getStringExtra("data");
            }
            if (isCrfWidget) {
                editResultPhotoCrf(path);
            } else {
                editResultPhoto(path);
            }
        }
    }

    /**
     * A returned path replaces the current path. A null path instead re-reads the photo by name
     * and keeps the old model if none is found. The image is then reloaded, printing rather than
     * throwing any load error.
     */
    private void editResultPhoto(String path) {
        if(path != null){
            currentPic.setPath(path);
        }else {
            PhotoModel photoModel = PhotoManager.getInstance().getPhoto(currentPic.getName());
            if(photoModel != null) {
                currentPic = photoModel;
            }
        }
        try {
            mImageLoader.loadImage(currentPic.getPath(), imageView, mOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void editResultPhotoCrf(String path) {
        if(path == null){
            // Linear scan for the first stored CRF photo with the same name; if none matches, the
            // current model and its path are kept.
            for(CrfPhotoModel model : CrfPhotoManager.getInstance().getAllPhotos()){
                if(model.getName().equals(currentPicCrfWidget.getName())){
                    currentPicCrfWidget = model;
                    break;
                }
            }
        }else{
            currentPicCrfWidget.setPath(path);
        }

        try {
            mImageLoader.loadImage(currentPicCrfWidget.getPath(), imageView, mOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
