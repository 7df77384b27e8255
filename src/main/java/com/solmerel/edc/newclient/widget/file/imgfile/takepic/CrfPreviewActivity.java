/*
 * Shows one just-taken CrfPhotoModel from the "pic" extra in a zoomable PhotoView. Retake deletes
 * its record, image and thumbnail; continue keeps them. In single-photo mode the activity reports
 * 111 for a retake and 11 for continue, which CrfCameraActivity reads in onActivityResult.
 * Otherwise it finishes with the default result.
 */
package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.view.gesture.PhotoView;
import com.solmerel.edc.R;
import com.solmerel.edc.tools.FileTools;
import com.linj.imageloader.DisplayImageOptions;
import com.linj.imageloader.ImageLoader;
import com.linj.imageloader.displayer.MatrixBitmapDisplayer;

public class CrfPreviewActivity extends AppCompatActivity {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private PhotoView imageView;
    private TextView menuRePhoto, menuContinue;
    private CrfPhotoModel currentPic;
    private boolean singlePhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mImageLoader = ImageLoader.getInstance(this);
        // The image is cached in memory but not on disk.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(false)
                .displayer(new MatrixBitmapDisplayer())
                .build();
        imageView = (PhotoView) findViewById(R.id.gesture_photo);
        menuRePhoto = (TextView) findViewById(R.id.menu_retake);
        menuContinue = (TextView) findViewById(R.id.menu_continue);

        currentPic = (CrfPhotoModel) getIntent().getSerializableExtra("pic");
        singlePhoto = getIntent().getBooleanExtra("single_photo", false);
        if (singlePhoto) {
            // In single-photo mode continue ends the flow, so it is labelled finish.
            menuContinue.setText(R.string.key_finish);
        }
        menuRePhoto.setOnClickListener(mOnClickListener);
        menuContinue.setOnClickListener(mOnClickListener);

        mImageLoader.loadImage(currentPic.getPath(), imageView, mOptions);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.menu_retake) {
                doDeleteFile();
            } else if (i == R.id.menu_continue) {
                if (singlePhoto) {
                    setResult(11);
                }
                finish();
            }
        }
    };

    /**
     * Any exception while deleting is printed and skipped, so the result is still set and the
     * activity still finishes.
     */
    private void doDeleteFile() {
        try {
            CrfPhotoManager.getInstance().deleteByPath(currentPic.getPath());
            FileTools.deleteFile(currentPic.getPath());
            FileTools.deleteFile(currentPic.getThumbnailPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (singlePhoto) {
            setResult(111);
        }
        finish();
    }
}
