/*
 * Lets the user paint a grid mosaic over a stored photo and saves the edited copy in place of the
 * original record. onCreate reads the boolean extra IS_CRF_WIDGET to decide whether the
 * serializable "data" extra is a CrfPhotoModel or a PhotoModel. loadImage then shrinks and
 * rewrites large files before handing the path to the MosaicView. Saving runs MosaicView.save on a
 * background thread and posts the returned path to MyHandler, which deletes the old image and
 * thumbnail files, stores the new path through the matching manager and finishes with result code
 * 111.
 */
package com.solmerel.edc.modules.camera.mosaic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.galnevan.library.view.masaic.LoadingDialog;
import com.galnevan.library.view.masaic.MosaicView;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoManager;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoModel;
import com.linj.PhotoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 马赛克编辑：保存后删除旧的图片和缩略图，并将新路径写回数据库
 */
public class MosaicEditActivity extends AppCompatActivity {

    MosaicView mvImage;
    LoadingDialog mLoadingDialog;

    TextView menuReset;
    TextView menuSave;

    PhotoModel mPhotoModel;
    CrfPhotoModel mPhotoModelCrf;

    private MyHandler handler;

    /**
     * Set once in onCreate from the intent. Only one of mPhotoModel and mPhotoModelCrf is read,
     * and this flag decides which one the save step updates.
     */
    boolean isCrfWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_masaic_edit);

        mvImage = findViewById(R.id.mosaic_image);
        menuReset = findViewById(R.id.mosaic_menu_reset);
        menuSave = findViewById(R.id.mosaic_menu_save);

        findViewById(R.id.gallery_finish).setOnClickListener(mOnClickListener);
        menuReset.setOnClickListener(mOnClickListener);
        menuSave.setOnClickListener(mOnClickListener);

        mvImage.setMode(MosaicView.Mode.FINGER);
        mvImage.setEffect(MosaicView.Effect.GRID);
        mvImage.setErase(false);

        isCrfWidget = getIntent().getBooleanExtra("IS_CRF_WIDGET", false);
        if (isCrfWidget) {
            mPhotoModelCrf = (CrfPhotoModel) getIntent().getSerializableExtra("data");
            // A null model passes a null path, which loadImage turns into a toast and finish().
            loadImage(mPhotoModelCrf != null ? mPhotoModelCrf.getPath() : null);
        } else {
            mPhotoModel = (PhotoModel) getIntent().getSerializableExtra("data");
            loadImage(mPhotoModel != null ? mPhotoModel.getPath() : null);
        }

        /*
         * 分别处理图片和缩略图路径
         */
        if (mPhotoModel != null) {
            // Runs only in the PhotoModel branch: mPhotoModel stays null when the CRF flag is set,
            // so CRF photos skip these tasks.
            new GetImageCacheTask(this).execute(new String[]{mPhotoModel.getPath()});
            new GetImageCacheTask(this).execute(new String[]{mPhotoModel.getThumbnailPath()});
        }

        // Created in onCreate, so the handler is bound to the main thread's looper, and the save
        // thread's message is handled there.
        handler = new MyHandler(this);
    }

    /**
     * An empty or null path closes the screen with a toast. A path to a missing file returns
     * silently, leaving the screen open with no source set on the MosaicView.
     */
    private void loadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(R.string.tip_photo_info_empty);
            finish();
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // 图片压缩
        compress(path);
        mvImage.setSrcPath(path);
    }

    /**
     * 图片宽高均超过1800时按比例压缩，并覆盖原文件
     *
     * @param path imagePath
     */
    public void compress(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        // 宽高不同时超过1800时不进行压缩
        final int MAX_SIZE = 1800;
        //Math.ceil()向上取整，图片只有被压缩才会用到
        int wSize = (int) Math.ceil(outWidth / ((float) MAX_SIZE));
        int hSize = (int) Math.ceil(outHeight / ((float) MAX_SIZE));
        //压缩比
        int size;
        // Example: 4000x3000 gives wSize = ceil(2.22) = 3 and hSize = ceil(1.67) = 2; both are
        // above 1, so size is 3. 4000x1500 gives hSize 1 and so size 1. An unreadable file leaves
        // outWidth at -1, which ceils to 0 and also yields size 1.
        if (wSize <= 1 || hSize <= 1) {
            //不同时大于1时等于1，不进行压缩
            size = 1;
        } else {
            if (wSize > hSize) {
                //取压缩比最大的进行压缩
                size = wSize;
            } else {
                size = hSize;
            }
        }
        // inSampleSize is a hint: the decoder may round it down to a power of two, so size 3 can
        // decode at half rather than a third of each side.
        opts.inSampleSize = size;
        opts.inJustDecodeBounds = false;
        //使用压缩比解析
        Bitmap newBitmap = BitmapFactory.decodeFile(path, opts);
        if (newBitmap == null) {
            return;
        }
        // Whenever decoding succeeds, the bitmap is re-encoded as JPEG at quality 100 and written
        // over the source file, even when size is 1, so the file always ends up holding JPEG
        // bytes.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        FileOutputStream fos = null;
        // Write failures are only printed. loadImage still calls setSrcPath afterwards, on
        // whatever the file then holds.
        try {
            fos = new FileOutputStream(path);
            fos.write(byteStream.toByteArray());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gallery_finish:
                    finish();
                    break;
                case R.id.mosaic_menu_reset:
                    mvImage.clear();
                    mvImage.setErase(false);
                    break;
                case R.id.mosaic_menu_save:
                    showLoading();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the main thread. A null return is the failure signal that
                            // MyHandler checks.
                            String path = mvImage.save();

                            Message message = new Message();
                            message.obj = path;
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
            }
        }
    };

    private class MyHandler extends Handler {
        private final WeakReference<MosaicEditActivity> mActivity;

        MyHandler(MosaicEditActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is hidden whatever the result. A null path shows a failure toast and keeps
            // the screen open.
            hideLoading();

            String savePath = (String) msg.obj;
            if (savePath == null) {
                ToastUtil.show(R.string.tip_photo_save_fail);
            } else {
                // The same flag read in onCreate picks the model and manager, so the new path goes
                // to whichever model was loaded.
                if (isCrfWidget) {
                    saveNewPhotoCrf(savePath);
                } else {
                    saveNewPhoto(savePath);
                }
            }
        }
    }

    private void choseImage() {


    }

    /**
     * Any earlier dialog is dismissed first, so mLoadingDialog only tracks the newest one.
     */
    public void showLoading() {
        if (mLoadingDialog != null) {
            hideLoading();
        }
        mLoadingDialog = LoadingDialog.show(MosaicEditActivity.this, "正在保存。。。");
    }

    public void hideLoading() {
        // The field is cleared only when the dialog was showing. A dialog that is no longer
        // showing stays referenced until the next showLoading replaces it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 保存path，且使用原id
     *
     * @param path image path
     */
    private void saveNewPhoto(String path) {
        ToastUtil.show(R.string.tip_photo_save_success);

        // Old files are deleted using the paths read before setPath replaces the image path. The
        // thumbnail path field is left unchanged although its file is deleted.
        deleteOldFile(mPhotoModel.getPath(), mPhotoModel.getThumbnailPath());
        mPhotoModel.setPath(path);
        PhotoManager.getInstance().updatePath(mPhotoModel);

        Intent intent = new Intent();
        intent.putExtra("data", path);
        intent.putExtra("file_name", mPhotoModel.getName());
        // Result code 111 returns the new path as "data" and the record's name as "file_name",
        // then the screen closes.
        setResult(111, intent);
        finish();
    }

    /**
     * 保存path，且使用原id
     *
     * @param path image path
     */
    private void saveNewPhotoCrf(String path) {
        ToastUtil.show(R.string.tip_photo_save_success);

        // Same order as saveNewPhoto, applied to the CRF model and persisted through
        // CrfPhotoManager instead of PhotoManager.
        deleteOldFile(mPhotoModelCrf.getPath(), mPhotoModelCrf.getThumbnailPath());
        mPhotoModelCrf.setPath(path);
        CrfPhotoManager.getInstance().updatePath(mPhotoModelCrf);

        Intent intent = new Intent();
        intent.putExtra("data", path);
        intent.putExtra("file_name", mPhotoModelCrf.getName());
        setResult(111, intent);
        finish();
    }

    /**
     * Empty or null paths are skipped, the boolean from delete() is ignored and any exception is
     * swallowed, so a missing or locked file never stops the save from completing.
     */
    private void deleteOldFile(String path, String thumbnailPath) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                file.delete();
            }
            if (!TextUtils.isEmpty(thumbnailPath)) {
                File file = new File(thumbnailPath);
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != handler) {
            // Passing null drops every queued callback and message, so a save result still waiting
            // in the queue is not handled after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
