/*
 * Shows one captured photo full screen and lets the user keep it or retake it. The "pic" extra's
 * local path is loaded into a zoomable PhotoView; "continue" simply finishes. "Retake" sets
 * RefreshTag's delete flag, removes the photo's database record and local file, then finishes.
 */
package com.solmerel.edc.modulephoto.detail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.view.gesture.PhotoView;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.tools.FileTools;
import com.linj.imageloader.DisplayImageOptions;
import com.linj.imageloader.ImageLoader;
import com.linj.imageloader.displayer.MatrixBitmapDisplayer;

public class PreviewDataSourceActivity extends AppCompatActivity {

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private PhotoView imageView;
    private TextView menuRePhoto;
    private TextView menuContinue;
    private DataSourcePhotoBean currentPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mImageLoader = ImageLoader.getInstance(this);
        // Shows a stub while loading and an error image on failure, and caches in memory only,
        // never on disk.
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

         // The "pic" extra must be present, since its local path is read right away.
         currentPic  = (DataSourcePhotoBean) getIntent().getSerializableExtra("pic");
        menuRePhoto.setOnClickListener(mOnClickListener);
        menuContinue.setOnClickListener(mOnClickListener);
        mImageLoader.loadImage(currentPic.getLocalPath(), imageView, mOptions);


    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_retake:
                    doDeleteFile();
                    break;
                case R.id.menu_continue:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };



    private void doDeleteFile() {
        // The flag is set before deleting, so it stays set even when the deletion throws; errors
        // are only printed and the activity closes either way.
        RefreshTag.getIns().setDeleteFile();
        try {
            DataSourcePhotoManager.getInstance().delete(currentPic);
            FileTools.deleteFile(currentPic.getLocalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

}
